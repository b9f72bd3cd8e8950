/*
 * Keeps a five-entry score table in memory and saves it as record 1 of the record store named by
 * the application property gameid. readRank fills the table, from that record when it exists or
 * with blank entries otherwise. WriteRank inserts a score in descending order and stores the whole
 * table. Like QueryRank, it then passes Event_QueryRank to the subclass's GotoGame.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public abstract class ClientProxy {
    public MIDlet _app;
    public static final int Event_UploadScore = 1;
    public static final int Event_QueryRank = 2;
    public static final int RankMode_ASC = 1;
    public static final int RankMode_DESC = 0;
    private RankItem[] rank = null;

    protected ClientProxy(MIDlet obj) {
        this._app = obj;
    }

    public RankItem[] getRank() {
        return rank;
    }

    public void QueryRank(int rankmode, int ranktype, int start, int len) {
        GotoGame(Event_QueryRank, true);
    }

    /**
     * Ignores the rank arguments and only constructs an InputNameForm with this proxy and the
     * score.
     */
    public void UpAndQueryRank(int _score, int rankmode, int ranktype, int start, int len) {
        new InputNameForm(this, _score);
    }

    public abstract void GotoGame(int event,boolean state);

    public void WriteRank(int nScore, String name) {
        RankItem newitem = new RankItem(name, nScore);
        // Take scores 50, 40, 30, 20, 10 and a new 35: the first lower entry is 30 at index 2, so
        // the entries at 2 and 3 move to 3 and 4, 10 is dropped, and the table becomes 50, 40, 35,
        // 30, 20. The test is strict, so a tie goes after the equal score. A score no higher than
        // any entry leaves the table unchanged, though it is still saved.
        for (int i = 0; i < rank.length; i++) {
            if (newitem._score > rank[i]._score) {
                for (int j = rank.length - 1; j > i; j--) {
                    rank[j] = rank[j - 1];
                }
                rank[i] = newitem;
                break;
            }
        }


        // Each entry is written as a UTF name followed by an int score, the exact order readRank
        // reads them back.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        try {
            for (int i = 0; i < rank.length; i++) {
                dout.writeUTF(rank[i]._username);
                dout.writeInt(rank[i]._score);
            }
            dout.close();
            bout.close();
        } catch (IOException ex) {
        }
        byte[] data = bout.toByteArray();
        String recName = _app.getAppProperty("gameid");
        RecordStore rms = null;
        try {
            rms = RecordStore.openRecordStore(recName, true);
            // A store that already holds a record has the table at id 1 and is overwritten in
            // place. An empty store gets it added, and the first addRecord on a store returns id
            // 1.
            if (rms.getNumRecords() != 0) {
                rms.setRecord(1, data, 0, data.length);
            } else {
                rms.addRecord(data, 0, data.length);
            }
        } catch (RecordStoreException ex2) {
        }
        closeStore(rms);
        GotoGame(Event_QueryRank,true);
    }

    /**
     * The table is always five entries; readRank must run before getRank or WriteRank are used.
     */
    public void readRank(){
        // The blank table is built only when none is in memory, so a later call that finds no
        // store keeps the current entries.
        if(rank==null)
        {   //if null create dummy data
        	rank = new RankItem[5];
            for (int i = 0; i < rank.length; ++i) {
                rank[i] = new RankItem("", 0);
            }
        }  	
    	
        String recName = _app.getAppProperty("gameid");
        byte[] data = null;
        RecordStore rms = null;
        try {
            // Opening with false does not create the store. Before the first save this throws
            // RecordStoreNotFoundException, a RecordStoreException, and the method returns with
            // the blank table; finally still closes any store that was opened.
            rms = RecordStore.openRecordStore(recName, false);
            data = rms.getRecord(1); //our data in the 1st Record
        } catch (RecordStoreException e) {
        	System.out.println(e.toString());
        	return;
        } finally {
            closeStore(rms);
        }
        if(data==null) return;
        rank = new RankItem[5];

        ByteArrayInputStream bin = new ByteArrayInputStream(data);
        DataInputStream din = new DataInputStream(bin);
        try {
            for (int i = 0; i < rank.length; i++) {
                rank[i] = new RankItem(din.readUTF(), din.readInt());
            }
            bin.close();
            din.close();
        } catch (IOException ex) {
        }
    }        

    /** Closes a store that was opened, also when reading or writing it failed. */
    private static void closeStore(RecordStore rms) {
        try {
            if (rms != null) rms.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }
}
