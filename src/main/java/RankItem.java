/**
 * One ranking entry pairing a user name with a score.
 */
public class RankItem {
	public String _username;
	public int _score;

	public RankItem(String username, int score) {
		_username = username;
		_score = score;
	}
}
