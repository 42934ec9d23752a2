package pribetra.nvms.mpldcp;

import java.util.ArrayList;

import pribetra.inview.common.PribetraDeviceInfo;

/**
 * 记录查询类
 * 
 */
public class MPLDCPRecordQuery extends MPLDCProtocol
{
	
	/** 操作类型 */
	private int operateType;
	
	/** 操作返回值 */
	private int returnValue;
	
	/** 分机设备信息 */
	private PribetraDeviceInfo deviceinfo;
	
	/** 查询条件 */
	private RecordQueryCondition m_objRecordQueryCondition;
	
	/** 查询结果列表，数组元素为查询结果*/
	private ArrayList<RecordQueryResult> m_RecordQueryResultList = new ArrayList<RecordQueryResult>();
	
	


	/**
	 * Get the operate type
	 *
	 * @return the operate type
	 * 
	 */
	public int getOperateType() {
		return operateType;
	}
	
	
	/**
	 * Set the operate type
	 *
	 * @param operateType the operate type
	 * 
	 */
	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}
	
	/**
	 * Get the return value
	 *
	 * @return the return value
	 */
	public int getReturnValue() {
		return returnValue;
	}
	
	
	/**
	 * Set the return value
	 *
	 * @param returnValue the return value
	 */
	public void setReturnValue(int returnValue) {
		this.returnValue = returnValue;
	}
	
	/**
	 * Get the device information
	 *
	 * @return the deviceinfo
	 */
	public PribetraDeviceInfo getDeviceinfo() {
		return deviceinfo;
	}
	
	
	/**
	 * Set the device information
	 *
	 * @param deviceinfo the deviceinfo
	 */
	public void setDeviceinfo(PribetraDeviceInfo deviceinfo) {
		this.deviceinfo = deviceinfo;
	}
	
	
	/**
	 * Get the query conditions，参考  RecordQueryCondition类
	 *
	 * @return the RecordQueryCondition object
	 */
	public RecordQueryCondition getRecordQueryCondition() {
		return m_objRecordQueryCondition;
	}
	
	
	
	
	/**
	 * Set the query conditions，参考  RecordQueryCondition类
	 *
	 * @param m_objRecordQueryCondition the query conditions
	 */
	public void setRecordQueryCondition(
			RecordQueryCondition m_objRecordQueryCondition) {
		this.m_objRecordQueryCondition = m_objRecordQueryCondition;
	}

	
	/**
	 * Get the query result，参考  RecordQueryResult类
	 *
	 * @return the RecordQueryResult object list
	 */
	public ArrayList<RecordQueryResult> getRecordQueryResultList() {
		// The live list is returned, so changes by the caller change this object.
		return m_RecordQueryResultList;
	}
	
	
	
	
	/**
	 * Set the query result，参考  RecordQueryResult类
	 *
	 * @param m_RecordQueryResultList the RecordQueryResult object list
	 */
	public void setRecordQueryResultList(
			ArrayList<RecordQueryResult> m_RecordQueryResultList) {
		// The list is stored as given, without copying. A null argument makes the getter return
		// null instead of an empty list.
		this.m_RecordQueryResultList = m_RecordQueryResultList;
	}



}
