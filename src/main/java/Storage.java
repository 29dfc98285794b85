/*
 * Saves and loads one byte array per record store name, kept as record 1.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** One record store per name, holding a single record. */
public final class Storage {
    public static void write(String name, byte[] bytes) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            // A new store gets the record added, which gives it ID 1; later writes overwrite
            // record 1.
            if (store.getNumRecords() == 0) {
                store.addRecord(bytes, 0, bytes.length);
            } else {
                store.setRecord(1, bytes, 0, bytes.length);
            }
            // Failures are dropped, so a write can fail without any sign.
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    public static byte[] read(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] bytes = store.getRecord(1);
            store.closeRecordStore();
            return bytes;
        } catch (RecordStoreException e) {
            // A missing store or unreadable record reads as null.
            return null;
        }
    }
}
