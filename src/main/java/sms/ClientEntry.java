package sms;

/**
 * Another app running the SDK: its client id and when it was last heard of.
 */
public class ClientEntry {

    /**
     * Fixed at construction and matched on by ClientList.findByClid; only the timestamp changes
     * afterwards.
     */
    private final String clid;
    private long timestamp;

    public ClientEntry(String clid, long timestamp) {
        this.clid = clid;
        this.timestamp = timestamp;
    }

    public String getClid() {
        return clid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
