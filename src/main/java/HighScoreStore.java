/*
 * Keeps the top five names and scores plus a template string, persisted as one UTF string in
 * record 1 of the Hilbert record store. The constructor reads and parses that record, keeping the
 * defaults for anything missing or unparsable. insert changes the table in memory only, and save
 * writes it back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class HighScoreStore {
  RecordStore store = null;
  
  /**
   * Defaults shown until a saved table is read. insert keeps the table in descending score order.
   */
  String[] names = new String[] {
    "A","B", "C", "D", "E"
  };
  int[] scores= new int[5];
  String template = "::::::";
  private String saved;
  
  HighScoreStore(Fama app) {
    
    try
    {
      this.store = RecordStore.openRecordStore("Hilbert", true);
      // Only record 1 is read. An empty store leaves saved null, and the defaults stand.
      if ((this.store != null) && (this.store.getNumRecords() != 0)) {
        byte[] record = this.store.getRecord(1);
        ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
        DataInputStream dataStream = new DataInputStream(byteStream);
        
        this.saved = dataStream.readUTF();
        dataStream.close();
        byteStream.close();
        
      }
    }
    catch (Exception e)
    {
            
    }
    finally
    {
      try
      {
        // Runs even when opening fails; the exception from a null store is swallowed.
        this.store.closeRecordStore();
      }
      catch (Exception e) {}
    }
    
    // Saved entries look like name@score/name*score~name^score(name)score!name#score%template<
    if ((this.saved != null) && (!this.saved.equals("")))
    {
      // Each field is cut out at the first occurrence of its delimiter, so names must not contain
      // any of @ / * ~ ^ ( ) ! # % <. A parse error stops at that field and leaves the earlier
      // ones already filled.
      try
      {
        this.names[0] = this.saved.substring(0, this.saved.indexOf('@'));
        this.scores[0] = Integer.parseInt(this.saved.substring(this.saved.indexOf('@') + 1, this.saved.indexOf('/')));
        
        this.names[1] = this.saved.substring(this.saved.indexOf('/') + 1, this.saved.indexOf('*'));
        this.scores[1]= Integer.parseInt(this.saved.substring(this.saved.indexOf('*') + 1, this.saved.indexOf('~')));
        
        this.names[2] = this.saved.substring(this.saved.indexOf('~') + 1, this.saved.indexOf('^'));
        this.scores[2] = Integer.parseInt(this.saved.substring(this.saved.indexOf('^') + 1, this.saved.indexOf('(')));
        
        this.names[3] = this.saved.substring(this.saved.indexOf('(') + 1, this.saved.indexOf(')'));
        this.scores[3] = Integer.parseInt(this.saved.substring(this.saved.indexOf(')') + 1, this.saved.indexOf('!')));

        this.names[4] = this.saved.substring(this.saved.indexOf('!') + 1, this.saved.indexOf('#'));
        this.scores[4] = Integer.parseInt(this.saved.substring(this.saved.indexOf('#') + 1, this.saved.indexOf('%')));
        
        
        
        this.template = this.saved.substring(this.saved.indexOf('%')+1,this.saved.indexOf('<'));
       }
      catch (Exception e) {}
    }
    
    
  }
  
  // A score that beats one of the five takes its place, and the lower ones move down.
  final void insert(String name, int score) {
    for (int i = 0; i < 5; i++) {
      // A strict comparison puts a tie below the existing entry. For example, scores 500, 300,
      // 200, 100, 0 with a new 250 give i = 2: 200 and 100 shift down and 0 drops off, yielding
      // 500, 300, 250, 200, 100. A score that beats none is ignored.
      if (score > this.scores[i]) {
        System.arraycopy(this.scores, i, this.scores, i + 1, 4 - i);
        System.arraycopy(this.names, i, this.names, i + 1, 4 - i);
        this.scores[i] = score;
        this.names[i] = name;
        return;
      }
    }
  }
  
  // Writes record 1 in the form the constructor reads.
  final void save() {
    String saved = this.names[0] + '@' + this.scores[0] + '/' + this.names[1] + '*' + this.scores[1] + '~' + this.names[2] + '^' + this.scores[2] + '(' + this.names[3] + ')' + this.scores[3] + '!' + this.names[4] + '#' + this.scores[4] + '%' + this.template + '<';
    try
    {
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      DataOutputStream dataStream = new DataOutputStream(byteStream);
      // writeUTF prefixes a two-byte length, which matches readUTF in the constructor.
      dataStream.writeUTF(saved);
      byte[] record = byteStream.toByteArray();
      this.store = RecordStore.openRecordStore("Hilbert", true);
      // The first save adds the record, which gets id 1 in a new store; later saves overwrite it.
      // Any failure is ignored.
      if (this.store.getNumRecords() == 0) {
        this.store.addRecord(record, 0, record.length);
      } else {
        this.store.setRecord(1, record, 0, record.length);
      }
      this.store.closeRecordStore();
    }
    catch (Exception e) {}
  }
}
