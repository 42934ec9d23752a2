package pribetra.nvms.mpldcp;

/**
 * A converter between one kind of MPLDCP message and its XML form.
 * MPLDCPConverterFactory picks the converter from the ProtocolType.
 */
public interface IMPLDCPConverter {
    /**
     * Parses an XML string into a protocol message.
     */
    MPLDCProtocol convert(String p_strXmlString);

    /**
     * Serialises a protocol message into an XML string.
     */
    String convert(MPLDCProtocol p_objMPLDCProtocol);
}
