package pribetra.nvms.mpldcp;

/**
 * This is the base type for every protocol message. The converters both read and write
 * protocolType as the root's ProtocolType attribute.
 */
public abstract class MPLDCProtocol {
    // the type of protocol
    protected int protocolType;

    /**
     * get protocel type
     */
    public int getProtocolType() {
        return protocolType;
    }

    /**
     * set protocel type
     */
    public void setProtocolType(int protocelType) {
        this.protocolType = protocelType;
    }
}
