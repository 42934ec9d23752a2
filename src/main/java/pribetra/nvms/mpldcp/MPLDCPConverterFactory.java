/*
 * Maps a protocol type to its converter; only type 6, the record query converter, is known, and
 * any other value throws IllegalArgumentException.
 */
package pribetra.nvms.mpldcp;

public class MPLDCPConverterFactory
{
	
	public static final int MPLDCPParser = 1;
	public static IMPLDCPConverter create(int protocelType)
	{
		IMPLDCPConverter converter = null;
		switch (protocelType)
		{
			case 6:
				converter = new MPLDCPRecordQueryConverter();
				break;
				
			//待扩展
			default:
				throw new IllegalArgumentException("protocelType\u05b5\ufffd\ufffd\ufffd\u03f7\ufffd");
		}
		return converter;
	}

}
