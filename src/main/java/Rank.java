/**
 * Holds a ranking result: the user's place, the entry total and the listed items.
 */
public class Rank {
	public int _userPlace;
	public int _total;
	public RankItem[] item;
}
