/*
 * Value object for one service state reading: the state code plus three NR fields that may be
 * null. ServiceStateMonitor compares successive readings with equals, so only a reading that
 * differs in at least one of the four fields counts as a change.
 */
package app.telephony.monitor;

/**
 * Holds the monitored fields of a service state.
 *
 */
public class InternalServiceState {

    public int state;
    public Integer nrStatus;
    public Integer nrBearer;
    public Integer nrState;

    public InternalServiceState(int state, Integer nrStatus, Integer nrBearer, Integer nrState){
        this.state = state;
        this.nrStatus = nrStatus;
        this.nrBearer = nrBearer;
        this.nrState = nrState;
    }



    @Override
    public boolean equals(Object o){
        if(this==o){
            return true;
        }
        // Requires the exact class, so a subclass instance is never equal; a null NR field equals
        // only another null.
        if(o==null || InternalServiceState.class != o.getClass()){
            return false;
        }
        InternalServiceState that = (InternalServiceState) o;

        if(state!=that.state){ return false; }
        if (nrStatus != null ? !nrStatus.equals(that.nrStatus) : that.nrStatus != null){
            return false;
        }
        if (nrState != null ? !nrState.equals(that.nrState) : that.nrState != null){
            return false;
        }
        return nrBearer != null ? nrBearer.equals(that.nrBearer) : that.nrBearer == null;
    }

    @Override
    public int hashCode(){
        // Combines the fields with factor 31, counting null as 0, so it stays consistent with
        // equals. For example, state 1 and nrStatus 2 with the others null give 33, then 1023,
        // then 31713.
        int result = state;
        result = 31 * result + ((nrStatus != null) ? nrStatus.hashCode() : 0);
        result = 31 * result + ((nrBearer != null) ? nrBearer.hashCode() : 0);
        result = 31 * result + ((nrState != null) ? nrState.hashCode() : 0);

        return result;
    }

    @Override
    public String toString(){
        return "InternalServiceState{" +
                "state=" + state +
                ", nrStatus=" + nrStatus +
                ", nrBearer=" + nrBearer +
                ", nrState=" + nrState +
                '}';
    }
}
