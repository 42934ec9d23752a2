/*
 * Keeps one shared in-memory copy of devices and preview groups, on top of a device manager and a
 * preview manager that are each given an XML file path under the app's data directory. init must
 * run first: it sets both paths and loads both lists. The add, modify and delete methods call a
 * manager first and change the cached lists only when the reply means success. Each device put
 * into the cache gets its own status thread that polls the device manager every five seconds and
 * passes each good reply to updateStatus, which copies fields into the cached device and into
 * matching group entries. Cached groups hold NVRs split into their channels, while groups sent to
 * the preview manager are regrouped so channels sit under their parent NVR again.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//          设备和预览模块的管理类，把设备和预览的方法全部封装在此类中。
//           类中维护设备和预览的本地数据，并提供操作方法，保证活动只显示最新的数据。
//           每当设备增加，就开启一个设备状态线程来读取设备状态，设备删除时停止该线程
public class DeviceAndPreviewManager {

    // 设备和预览管理类
    private static DeviceAndPreviewManager m_DeviceAndPreviewManager = new DeviceAndPreviewManager();

    // 设备管理类
    private DeviceManager m_DeviceManager = new DeviceManager();
    // 预览管理类
    private PreviewManager m_PreviewManager = new PreviewManager();

    // 设备列表
    private ArrayList<DeviceInfo> m_DeviceInfoList = new ArrayList<DeviceInfo>();
    // 分组设备列表
    private ArrayList<DeviceGroupInfo> m_DeviceGroupInfoList = new ArrayList<DeviceGroupInfo>();
    // 设备状态线程集合
    private HashMap<String, DeviceStatusThread> m_DeviceStatusThreadThreadList = new HashMap<String, DeviceStatusThread>();

    /**
     * 函 数 名: getInstance
     * 功能描述: 得到类唯一实例
     * 参数说明 :
     *
     * @return m_DeviceAndPreviewManager
     */
    public static DeviceAndPreviewManager getInstance() {

        // The instance is created when the class initializes, so every caller shares the same
        // lists, status threads and managers.
        return m_DeviceAndPreviewManager;
    }

    /**
     * 函 数 名: init
     * 功能描述: 把data文件路径设置到设备管理器和预览管理器中
     * 参数说明 :
     */
    public void init(Context p_Context) {

        //把data文件路径设置到设备管理器和预览管理器中

        String DeviceManagerFilePath = "/data/data/" + p_Context.getPackageName() + "/DeviceManager_1_0.xml";
        // Both paths come from the package name; for a package "a.b" the device file is
        // "/data/data/a.b/DeviceManager_1_0.xml". They are set before the lists are loaded,
        // because loading queries both managers.
        String PreviewManagerFilePath = "/data/data/" + p_Context.getPackageName() + "/PreviewListManager_1_0.xml";

        // 设置文件路径给设备管理器(xml)
        m_DeviceManager.setFileURL(DeviceManagerFilePath);
        // 设置文件路径给预览管理器(xml)
        m_PreviewManager.setFileURL(PreviewManagerFilePath);

        // 初始化列表
        initDevcieAndGroupList();
    }

    /**
     * 函 数 名: initDevcieAndGroupList
     * 功能描述: 读取本地设备报文列表和分组列表，转换为内部格式，开启线程监控设备状态
     * 参数说明 :
     */
    public synchronized void initDevcieAndGroupList() {

        // 读取获得设备列表的结构串
        String strDeviceList = m_DeviceManager.get(1, "0");
        // getResult treats any reply of four or more characters as success, so a full device list
        // passes and a short code such as "-1" skips the device part.
        int nRet = getResult(strDeviceList);
        if (nRet == 0) {

            // 把获得设备列表的报文转换成内部的格式
            ArrayList<DeviceInfo> DeviceInfoList = DeviceManagerDeviceInfoConverter.convertStringToDeviceInfoList(strDeviceList);

            // 初始化设备列表和状态线程
            for (DeviceInfo objDeviceInfo : DeviceInfoList) {

                // 添加设备到列表
                addDeviceToDeviceInfoList(objDeviceInfo);
            }
        }
        // 读取获得分组列表的结构串
        String strDeviceGroupInfoList = m_PreviewManager.get(1, "0");
        // Groups from the file are flattened by changeDeviceGroupInfoList before caching, so the
        // cached groups hold channels in place of their NVRs.
        if (getResult(strDeviceGroupInfoList) == 0) {

            // 把获得的分组列表的报文转换成内部的格式
            ArrayList<DeviceGroupInfo> DeviceGroupInfoList = changeDeviceGroupInfoList(DeviceGroupInfoConverter.convertStringToGroupInfoList(strDeviceGroupInfoList));

            // 初始化分组列表
            for (DeviceGroupInfo objDeviceGroupInfo : DeviceGroupInfoList) {

                // Nothing checks for duplicates here, unlike the retry threads in
                // initDeviceGetThread, so each call adds every stored group and device again.
                addGroupToDeviceGroupInfoList(objDeviceGroupInfo);
            }
        }
        // 更新状态针对线程还未读取得设备
        for (DeviceInfo objDeviceInfo : m_DeviceInfoList) {
            // Each cached device is passed to updateStatus with its own values, which copies its
            // name, nick, status and related fields into group entries with the same id (or into
            // channels of the same NVR). This keeps groups read from the preview file in line with
            // the device list.
            updateStatus(objDeviceInfo);
        }
    }


    /**
     * 函 数 名: changeDeviceGroupInfoList
     * 功能描述: 把分组中的NVR设备转换成CHANNEL设备
     * 参数说明 : p_DeviceGroupInfoList 传入的分组列表
     * 返 回 值:  转换后的分组列表
     */
    public ArrayList<DeviceGroupInfo> changeDeviceGroupInfoList(ArrayList<DeviceGroupInfo> p_DeviceGroupInfoList) {

        // 保存处理后的设备列表
        ArrayList<DeviceGroupInfo> objDeviceGroupInfoList = new ArrayList<DeviceGroupInfo>();
        // 历遍传入的分组列表
        for (DeviceGroupInfo objDeviceGroupInfo : p_DeviceGroupInfoList) {

            // 设备信息列表
            ArrayList<DeviceInfo> objDeviceInfoList = new ArrayList<DeviceInfo>();

            // 得到这个分组的设备列表
            ArrayList<DeviceInfo> localDeviceInfoList = objDeviceGroupInfo.getDeviceInfoList();

            // 历遍设备列表
            for (DeviceInfo objDeviceInfo : localDeviceInfoList) {
                // 如果是NVR
                if (objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR) {

                    // 强制转换成NVR设备
                    NVRDeviceInfo objNVRDeviceInfo = (NVRDeviceInfo) objDeviceInfo;

                    // 得到NVR中所有通道
                    ArrayList<ChannelInfo> objChannelInfoList = objNVRDeviceInfo.getChannelInfoList();

                    // Each NVR is replaced in place by its channels, in channel-list order. For
                    // example, [IPC A, NVR B(ch1, ch2)] becomes [A, ch1, ch2], and an NVR with no
                    // channels drops out of the group.
                    for (ChannelInfo objChannelInfo : objChannelInfoList) {

                        // 所有通道添加到设备列表中
                        objDeviceInfoList.add(objChannelInfo);
                    }
                    //如果为IPC
                } else {
                    // 直接添加到设备列表中
                    objDeviceInfoList.add(objDeviceInfo);
                }
            }
            // 设置重新组好的设备列表
            objDeviceGroupInfo.setDeviceInfoList(objDeviceInfoList);
            // 添加到分组列表
            objDeviceGroupInfoList.add(objDeviceGroupInfo);
        }
        // The same group objects are returned in the same order, each changed in place, so the
        // input list's groups now hold flattened lists too. An empty input gives an empty list.
        return objDeviceGroupInfoList;
    }

    /**
     * 函 数 名: changeDeviceGroupInfo
     * 功能描述: 把单个分组中的NVR设备转换成CHANNEL设备
     * 参数说明 : objDeviceGroupInfo 传入的分组
     * 返 回 值:  转换后的分组
     */
    public DeviceGroupInfo changeDeviceGroupInfo(DeviceGroupInfo objDeviceGroupInfo) {

        // 设备信息列表
        ArrayList<DeviceInfo> objDeviceInfoList = new ArrayList<DeviceInfo>();

        // 得到这个分组的设备列表
        ArrayList<DeviceInfo> localDeviceInfoList = objDeviceGroupInfo.getDeviceInfoList();

        // 历遍设备列表
        for (DeviceInfo objDeviceInfo : localDeviceInfoList) {

            // 如果是NVR
            if (objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR) {

                // 强制转换
                NVRDeviceInfo objNVRDeviceInfo = (NVRDeviceInfo) objDeviceInfo;

                // 得到NVR中所有通道
                ArrayList<ChannelInfo> objChannelInfoList = objNVRDeviceInfo.getChannelInfoList();

                // Same flattening as changeDeviceGroupInfoList for one group; an NVR with an empty
                // channel list leaves no entry behind.
                for (ChannelInfo objChannelInfo : objChannelInfoList) {
                    // 添加到设备列表中
                    objDeviceInfoList.add(objChannelInfo);
                }
                // 如果为IPC
            } else {
                // 直接添加到设备列表中
                objDeviceInfoList.add(objDeviceInfo);
            }
        }
        // 设置重新组好的设备列表
        objDeviceGroupInfo.setDeviceInfoList(objDeviceInfoList);
        // The object passed in is returned after its device list is replaced; no copy is made.
        return objDeviceGroupInfo;
    }

    /**
     * 函 数 名: initDeviceGetThread
     * 功能描述: 开启两个线程，每5秒重试一次，直到获取到设备列表和分组列表
     */
    public void initDeviceGetThread() {

        // 开启获得设备线程
        new Thread() {

            // The device retry thread ends only after one reply passes getResult; until then it
            // keeps retrying, and nothing else stops it.
            public void run() {

                boolean bSuccessFlag = false;
                while (!bSuccessFlag) {
                    try {
                        // The sleep comes before the first query, so the first fetch happens at
                        // least five seconds after start. An interrupt is ignored and the attempt
                        // goes ahead.
                        sleep(5000);
                    } catch (Exception e) {

                    }
                    // 读取设备列表数据
                    String strDeviceList = m_DeviceManager.get(0, "1");

                    // 得到设备列表对应的结果
                    int nRet = getResult(strDeviceList);
                    // 是否成功获取
                    if (nRet == 0) {

                        // 转换成内部的格式
                        ArrayList<DeviceInfo> DeviceInfoList = DeviceManagerDeviceInfoConverter.convertStringToDeviceInfoList(strDeviceList);

                        // 历遍设备列表
                        for (DeviceInfo objDeviceInfo : DeviceInfoList) {

                            // 添加到设备列表中
                            if (!isDeviceInDeviceInfoList(objDeviceInfo.getDeviceId())) {
                                // The id check keeps devices already loaded by init from being
                                // cached twice or getting a second status thread.
                                addDeviceToDeviceInfoList(objDeviceInfo);
                            }
                        }
                        // Each successful pass adds devices not already in the list and starts
                        // their status threads.
                        bSuccessFlag = true;
                    }
                }
                // The anonymous subclass has no Runnable target, so this call to Thread.run does
                // nothing more.
                super.run();
            }
        }.start();

        // 开启获得分组线程
        new Thread() {

            // The group retry loop treats an empty reply or an error code as failure; other
            // replies are converted and groups not yet cached are added to the cached list.
            public void run() {

                boolean bSuccessFlag = false;
                while (!bSuccessFlag) {
                    try {
                        // As in the device thread, each attempt is preceded by a five-second wait.
                        sleep(5000);
                    } catch (Exception e) {
                    }

                    // 读获取分组的结构串
                    String strDeviceList = m_PreviewManager.get(0, "1");
                    // An empty reply is a failure, as getResult also takes it.
                    if (strDeviceList.equals("") || getResult(strDeviceList) != 0) {
                        // Going back to the top of the loop means another five-second wait before
                        // the next try.
                        continue;
                    }

                    // 转换分组列表为内部格式
                    ArrayList<DeviceGroupInfo> DeviceGroupInfoList = DeviceGroupInfoConverter.convertStringToGroupInfoList(strDeviceList);

                    // 遍历分组列表
                    for (DeviceGroupInfo objDeviceGroupInfo : changeDeviceGroupInfoList(DeviceGroupInfoList)) {

                        // 添加到列表
                        if (!isGroupInDeviceGroupInfoList(objDeviceGroupInfo.getId())) {
                            // Groups here are already flattened, and the id check skips groups
                            // that init already cached.
                            addGroupToDeviceGroupInfoList(objDeviceGroupInfo);
                        }
                    }
                    // One good reply ends the loop; groups added to the file later are not picked
                    // up by this thread.
                    bSuccessFlag = true;
                }
                super.run();
            }
        }.start();
    }

    /**
     * 函 数 名: modifyGroup
     * 功能描述: 修改分组
     * 参数说明 : p_DeviceGroupInfo 被修改的分组，此为要修改的新分组
     *
     * @return 0为成功，非0为失败
     */
    public synchronized int modifyGroup(DeviceGroupInfo p_DeviceGroupInfo) {

        // 把传入的分组中的通道设备归并到其NVR设备中
        ArrayList<DeviceInfo> objDeviceInfoList = sortDeviceToGroup(p_DeviceGroupInfo.getDeviceInfoList());
        // 重新设置改变后的设备列表
        p_DeviceGroupInfo.setDeviceInfoList(objDeviceInfoList);

        // 修改分组
        int nRet = m_PreviewManager.modify(DeviceGroupInfoConverter.convertDeviceGroupInfoToString(p_DeviceGroupInfo));

        // By this point the argument already holds the regrouped list, even when the manager
        // returns a nonzero code and the cache is left as it was.
        if (nRet == 0) {

            // 替换列表中相应的分组
            for (DeviceGroupInfo objDeviceGroupInfo : m_DeviceGroupInfoList) {
                // The cached group is found by id and updated field by field instead of replaced,
                // so callers holding that cached object see the new name and devices.
                if (objDeviceGroupInfo.getId().equals(p_DeviceGroupInfo.getId())) {

                    // changeDeviceGroupInfo flattens the argument back into channel form, so after
                    // success the caller's object and the cached entry hold the same flattened
                    // list.
                    DeviceGroupInfo newDeviceGroupInfo = changeDeviceGroupInfo(p_DeviceGroupInfo);
                    objDeviceGroupInfo.setId(newDeviceGroupInfo.getId());
                    objDeviceGroupInfo.setName(newDeviceGroupInfo.getName());
                    objDeviceGroupInfo.setDeviceInfoList(newDeviceGroupInfo.getDeviceInfoList());

                }
            }
        }
        // The preview manager's code is returned unchanged; zero means the cache was updated.
        return nRet;
    }


    /**
     * 函 数 名: addDeviceToGroup
     * 功能描述: 添加设备到分组
     * 参数说明 : p_DeviceGroupInfo 添加成功的分组对象  p_DeviceInfo 添加成功的设备为IPC或Channel
     *
     * @return 0为成功非0为失败
     */
    public synchronized int addDeviceToGroup(DeviceGroupInfo p_DeviceGroupInfo, DeviceInfo p_DeviceInfo) {

        // 添加设备到分组
        int nRet = m_PreviewManager.addDevice(p_DeviceGroupInfo.getId(), DeviceGroupInfoConverter.convertDeviceInfoToString(p_DeviceInfo));

        // Only the preview manager is updated here; the cached group list is left as it is, so the
        // caller must keep its own group object in step.
        return nRet;
    }


    /**
     * 函 数 名: addGroup
     * 功能描述: 添加分组
     * 参数说明 : p_DeviceGroupInfo 添加成功的分组对象
     *
     * @return 0为成功非0为失败
     */
    public synchronized int addGroup(DeviceGroupInfo p_DeviceGroupInfo) {

        // 把新分组中的通道设备归并到其NVR设备中
        ArrayList<DeviceInfo> objDeviceInfoList = sortDeviceToGroup(p_DeviceGroupInfo.getDeviceInfoList());
        // The group is regrouped into IPCs and NVRs before it is serialized, because the preview
        // manager stores channels under their NVR.
        p_DeviceGroupInfo.setDeviceInfoList(objDeviceInfoList);

        // 添加新分组
        String strResult = m_PreviewManager.add(DeviceGroupInfoConverter.convertDeviceGroupInfoToString(p_DeviceGroupInfo));
        // A reply of four or more characters is success and holds the stored group, which supplies
        // the id the manager assigned.
        int nRet = getResult(strResult);
        if (nRet == 0) {

            DeviceGroupInfo objResultDeviceGroupInfo = DeviceGroupInfoConverter.convertStringToGroupInfo(strResult);
            // The new id goes into the caller's object, which is then flattened and cached itself,
            // so the caller and the cache share one object.
            p_DeviceGroupInfo.setId(objResultDeviceGroupInfo.getId());

            // 在列表中添加
            addGroupToDeviceGroupInfoList(changeDeviceGroupInfo(p_DeviceGroupInfo));
        }
        // On failure the short code parsed by getResult is returned and nothing is cached.
        return nRet;
    }

    /**
     * 函 数 名: deleteGroup
     * 功能描述: 删除一个分组
     * 参数说明 : p_DeviceGroupInfo 被删除成功的分组
     */
    public synchronized void deleteGroup(DeviceGroupInfo p_DeviceGroupInfo) {
        // 按ID在预览管理器中删除分组
        m_PreviewManager.deletePreview(p_DeviceGroupInfo.getId());
        // 从分组列表中删除
        deleteGroupToDeviceGroupInfoList(p_DeviceGroupInfo);
    }

    /**
     * 函 数 名: deleteGroup
     * 功能描述: 删除分组，批量删除分组
     * 参数说明 : p_DeviceGroupInfoList 被删除分组列表
     */
    public synchronized void deleteGroup(ArrayList<DeviceGroupInfo> p_DeviceGroupInfoList) {

        // Groups are deleted one at a time. deletePreview's result is never checked, so each
        // cached entry is removed whatever the manager returned.
        for (DeviceGroupInfo objDeviceGroupInfo : p_DeviceGroupInfoList) {
            // 单个进行删除
            deleteGroup(objDeviceGroupInfo);
        }
    }

    /**
     * 函 数 名: addDevice
     * 功能描述: 添加设备
     * 参数说明 : p_DeviceInfo 被添加成功的设备对象
     *
     * @return 0为成功非0为失败
     */
    public synchronized int addDevice(DeviceInfo p_DeviceInfo) {

        // 调用设备管理器的设备添加方法
        String strResult = m_DeviceManager.add(DeviceManagerDeviceInfoConverter.convertDeviceInfotoString(p_DeviceInfo));

        // A reply of four or more characters means success and carries the stored device.
        int nRet = getResult(strResult);
        // The cached device is the object converted from the reply, not the caller's object; the
        // caller only receives the new id, so later changes to the caller's object do not reach
        // the cache.
        if (nRet == 0) {

            // 结果转为设备对象
            DeviceInfo objResultDeviceInfo = DeviceManagerDeviceInfoConverter.convertStringToDeviceInfo(strResult);
            // 更新传入设备对象ID
            p_DeviceInfo.setDeviceId(objResultDeviceInfo.getDeviceId());
            // 添加到设备列表和状态线程
            addDeviceToDeviceInfoList(objResultDeviceInfo);

            // nRet is already zero on this branch.
            nRet = 0;
        }

        // On failure the short code parsed from the reply comes back and nothing is cached.
        return nRet;
    }

    /**
     * 函 数 名: deleteDevice
     * 功能描述: 删除
     * 参数说明 : p_DeviceInfo被删除成功设备
     *
     * @return 0为成功，非0为失败
     */
    public synchronized int deleteDevice(DeviceInfo p_DeviceInfo) {

        // 调用设备管理器的设备删除方法
        int nRet = m_DeviceManager.deleteDevice(p_DeviceInfo.getDeviceId());
        // Groups are cleaned first (this also asks the preview manager to drop the device from
        // each group). Then the device leaves the device list and its status thread is stopped.
        if (nRet == 0) {

            // 在分组列表中删除此设备
            deletePreviewListDevice(p_DeviceInfo);

            // 在设备列表中删除此设备
            deleteDeviceFormDeviceInfoList(p_DeviceInfo);
        }

        return nRet;
    }


    /**
     * 函 数 名: deleteDevice
     * 功能描述: 批量删除
     * 参数说明 : objDeviceInfoList 被删除设备列表
     */
    public synchronized void deleteDevice(ArrayList<DeviceInfo> objDeviceInfoList) {

        // 单个进行删除
        for (DeviceInfo objDeviceInfo : objDeviceInfoList) {
            // Each device is deleted separately, and the per-device result codes are discarded.
            deleteDevice(objDeviceInfo);
        }
    }


    /**
     * 函 数 名: modifyDevice
     * 功能描述: 修改设备
     * 参数说明 : 	p_DeviceInfo 是被修改的设备  里面为新修改的值
     * 返 回 值:    0为成功，非0为失败
     */
    public synchronized int modifyDevice(DeviceInfo p_DeviceInfo) {

        // 调用设备管理器的修改方法
        int nRet = m_DeviceManager.modify(DeviceManagerDeviceInfoConverter.convertDeviceInfotoString(p_DeviceInfo));

        // The cached device is not changed here; it gets the new name or nick only when a later
        // status poll brings them in through updateStatus.
        return nRet;
    }

    /**
     * 函 数 名: updateStatus
     * 功能描述: 局部刷新设备列表中的指定设备
     * 参数说明 : p_DeviceInfo 被刷新的设备
     */
    public synchronized void updateStatus(DeviceInfo p_DeviceInfo) {


        // 更新设备列表
        for (DeviceInfo objDeviceInfo : m_DeviceInfoList) {

            //找到对应的设备NVR或IPC
            if (objDeviceInfo.getDeviceId().equals(p_DeviceInfo.getDeviceId())) {

                // Status is copied for any device type before the type-specific updates below.
                objDeviceInfo.setStatus(p_DeviceInfo.getStatus());

                // 如果传入的值为NVR
                if (p_DeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR) {

                    // 强制转为NVR
                    NVRDeviceInfo objNVRDeviceInfo = (NVRDeviceInfo) p_DeviceInfo;
                    // Both casts assume the cached device with this id has the same type as the
                    // incoming one.
                    NVRDeviceInfo objNVRDeviceInfoLocal = (NVRDeviceInfo) objDeviceInfo;

                    // 更新NVR中所有通道
                    ArrayList<ChannelInfo> channelInfoList = objNVRDeviceInfo.getChannelInfoList();

                    // The cached NVR takes over the incoming object's channel list by reference,
                    // so both share that list afterwards.
                    objNVRDeviceInfoLocal.setChannelInfoList(channelInfoList);
                    objNVRDeviceInfoLocal.setName(objNVRDeviceInfo.getName());
                    objNVRDeviceInfoLocal.setNick(objNVRDeviceInfo.getNick());
                    objNVRDeviceInfoLocal.setStatus(objNVRDeviceInfo.getStatus());

                    // 如果为MAP 设置MAP端口
                    if (objNVRDeviceInfoLocal.getNetType() == 2) {
                        // The map port is copied only when the cached device's net type is 2; the
                        // incoming net type is not checked here.
                        objNVRDeviceInfoLocal.setMapPort(objNVRDeviceInfo.getMapPort());
                    }

                    // 更新云信息
                    objNVRDeviceInfoLocal.setPribetraDeviceBaseInfo(objNVRDeviceInfo.getPribetraDeviceBaseInfo());

                    // 如果传入的值为IPC
                } else {

                    // This repeats the id check already made above, so it is always true at this
                    // point.
                    if (objDeviceInfo.getDeviceId().equals(p_DeviceInfo.getDeviceId())) {

                        // 强制转为IPC
                        IPCDeviceInfo objIPCDeviceInfo = (IPCDeviceInfo) p_DeviceInfo;
                        IPCDeviceInfo objIPCDeviceInfoLocal = (IPCDeviceInfo) objDeviceInfo;

                        objIPCDeviceInfoLocal.setName(objIPCDeviceInfo.getName());
                        objIPCDeviceInfoLocal.setNick(objIPCDeviceInfo.getNick());
                        objIPCDeviceInfoLocal.setStatus(objIPCDeviceInfo.getStatus());

                        // 如果为MAP 设置MAP端口
                        if (objIPCDeviceInfoLocal.getNetType() == 2) {
                            objIPCDeviceInfoLocal.setMapPort(objIPCDeviceInfo.getMapPort());
                        }

                        // 更新IPC云信息
                        objIPCDeviceInfoLocal.setPribetraDeviceBaseInfo(objIPCDeviceInfo.getPribetraDeviceBaseInfo());
                    }
                }
            }
        }

        // 更新分组列表
        for (DeviceGroupInfo objDeviceGroupInfo : m_DeviceGroupInfoList) {

            // In groups, channels are matched through their parent NVR's id and then by their own
            // id; other entries are matched directly by device id.
            ArrayList<DeviceInfo> deviceInfoList = objDeviceGroupInfo.getDeviceInfoList();
            for (DeviceInfo objDeviceInfo : deviceInfoList) {

                // 如果是通道设备
                if (objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_CHANNEL) {

                    // 强制转为CHANNEL设备
                    ChannelInfo objChannelInfo = (ChannelInfo) objDeviceInfo;

                    // 找到其上层NVR
                    if (objChannelInfo.getParentNVRDeviceInfo().getDeviceId().equals(p_DeviceInfo.getDeviceId())) {

                        // 如果更新的值也是NVR
                        if (p_DeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR) {

                            // 强制转为NVR设备
                            NVRDeviceInfo objNVRDeviceInfo = (NVRDeviceInfo) p_DeviceInfo;
                            // 得到新的所有通道
                            ArrayList<ChannelInfo> objChannelInfoList = objNVRDeviceInfo.getChannelInfoList();
                            // 更新分组中的所有通道
                            for (ChannelInfo obj : objChannelInfoList) {
                                // A cached channel whose id is missing from the new channel list
                                // keeps its old values.
                                if (objChannelInfo.getDeviceId().equals(obj.getDeviceId())) {

                                    // 更新数据
                                    objChannelInfo.setDeviceId(obj.getDeviceId());
                                    objChannelInfo.setName(obj.getName());
                                    objChannelInfo.setNick(obj.getNick());
                                    // The channel now points at the incoming channel's parent
                                    // object instead of its previous one.
                                    objChannelInfo.setParentNVRDeviceInfo(obj.getParentNVRDeviceInfo());

                                    // 如果为MAP 设置
                                    if (objChannelInfo.getNetType() == 2) {
                                        // As in the device list, the cached channel's own net type
                                        // decides whether the map port is copied.
                                        objChannelInfo.setMapPort(obj.getMapPort());
                                    }

                                    objChannelInfo.setStatus(obj.getStatus());
                                }
                            }
                        }
                    }

                    // 如果不是通道设备
                } else {

                    // Entries that are not channels and match the id get type-specific fields
                    // first, then the status, name and nick common to all types.
                    if (objDeviceInfo.getDeviceId().equals(p_DeviceInfo.getDeviceId())) {

                        // 如果是IPC
                        if (objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_IPC) {

                            IPCDeviceInfo objIPCDeviceInfo = (IPCDeviceInfo) objDeviceInfo;
                            IPCDeviceInfo objIPCDeviceInfoParam = (IPCDeviceInfo) p_DeviceInfo;

                            // In this branch the incoming device's net type decides, unlike the
                            // device-list branch, which checks the cached one.
                            if (objIPCDeviceInfoParam.getNetType() == 2) {
                                objIPCDeviceInfo.setMapPort(objIPCDeviceInfoParam.getMapPort());
                            }

                            // 更新IPC云信息
                            objIPCDeviceInfo.setPribetraDeviceBaseInfo(objIPCDeviceInfoParam.getPribetraDeviceBaseInfo());

                            // 如果是NVR
                        } else if (objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR) {

                            NVRDeviceInfo objNVRDeviceInfo = (NVRDeviceInfo) objDeviceInfo;
                            NVRDeviceInfo objNVRDeviceInfoParam = (NVRDeviceInfo) p_DeviceInfo;

                            if (objNVRDeviceInfoParam.getNetType() == 2) {
                                objNVRDeviceInfo.setMapPort(objNVRDeviceInfoParam.getMapPort());
                            }

                            // 更新云信息
                            objNVRDeviceInfo.setPribetraDeviceBaseInfo(objNVRDeviceInfoParam.getPribetraDeviceBaseInfo());
                        }


                        // 更新新的状态值，名字，昵称
                        objDeviceInfo.setStatus(p_DeviceInfo.getStatus());
                        // Name and nick are copied for IPC, NVR and any other non-channel entry
                        // with this id.
                        objDeviceInfo.setName(p_DeviceInfo.getName());
                        objDeviceInfo.setNick(p_DeviceInfo.getNick());

                    }
                }
            }
        }
    }

    /**
     * 函 数 名: getDeviceGroupInfoList
     * 功能描述: 得到分组列表
     * 参数说明 :
     *
     * @return ArrayList<DeviceGroupInfo>m_DeviceGroupInfoList 分组列表
     */
    public synchronized ArrayList<DeviceGroupInfo> getDeviceGroupInfoList() {

        // The live list is returned, not a copy, so callers see later additions and removals made
        // by the retry and status threads.
        return m_DeviceGroupInfoList;
    }

    /**
     * 函 数 名: getDeviceInfoList
     * 功能描述: 获得设备列表
     * 参数说明 :
     *
     * @return m_DeviceInfoList 设备列表
     */
    public synchronized ArrayList<DeviceInfo> getDeviceInfoList() {

        // The live device list is returned; iterating it outside this object's lock races with the
        // retry and status threads that change it.
        return m_DeviceInfoList;
    }

    /**
     * 函 数 名: addDeviceToDeviceInfoList
     * 功能描述: 添加到设备列表和开启此设备状态线程
     * 参数说明 : p_DeviceInfo设备
     */
    private synchronized void addDeviceToDeviceInfoList(DeviceInfo p_DeviceInfo) {

        // 保存设备
        m_DeviceInfoList.add(p_DeviceInfo);

        // 开启设备状态线程
        DeviceStatusThread objDeviceStatusThread = new DeviceStatusThread(p_DeviceInfo);
        // The thread starts before it is stored in the map, so its first poll may run before this
        // method returns, but it blocks on updateStatus until the lock is free.
        objDeviceStatusThread.start();
        // 保存设备状态线程
        m_DeviceStatusThreadThreadList.put(p_DeviceInfo.getDeviceId(), objDeviceStatusThread);
    }

    /**
     * 函 数 名: deleteDeviceFormDeviceInfoList
     * 功能描述: 删除设备列表和设备状态线程中的值
     * 参数说明 : p_DeviceInfo
     */
    private synchronized void deleteDeviceFormDeviceInfoList(DeviceInfo p_DeviceInfo) {

        // 从状态线程中查找并移除
        Iterator<Map.Entry<String, DeviceStatusThread>> it = m_DeviceStatusThreadThreadList.entrySet().iterator();

        // The loop stops right after removing the entry, so the iterator is never advanced after
        // the map changes.
        while (it.hasNext()) {

            Map.Entry<String, DeviceStatusThread> obj = it.next();

            String strUUID = obj.getKey();
            if (strUUID.equals(p_DeviceInfo.getDeviceId())) {

                // stopThread only sets a flag, so the thread ends the next time its loop checks
                // that flag, which can be up to one poll and a five-second sleep later.
                DeviceStatusThread objDeviceStatusThread = obj.getValue();

                // 停止线程
                objDeviceStatusThread.stopThread();

                // 线程删除
                m_DeviceStatusThreadThreadList.remove(obj.getKey());

                break;
            }
        }

        // 从设备列表中查找出指定设备
        for (DeviceInfo objDeviceInfo : m_DeviceInfoList) {

            // The loop breaks right after the removal, so only the first device with this id is
            // removed and the iteration does not continue over the changed list.
            if (objDeviceInfo.getDeviceId().equals(p_DeviceInfo.getDeviceId())) {

                // 从列表中移除设备
                m_DeviceInfoList.remove(objDeviceInfo);
                break;
            }
        }
    }

    /**
     * 函 数 名: addGroupToDeviceGroupInfoList
     * 功能描述: 添加分组到分组列表
     * 参数说明 : p_DeviceGroupInfo
     */
    private synchronized void addGroupToDeviceGroupInfoList(DeviceGroupInfo p_DeviceGroupInfo) {

        // No duplicate check is made here; the retry threads call isGroupInDeviceGroupInfoList
        // before adding.
        m_DeviceGroupInfoList.add(p_DeviceGroupInfo);
    }

    /**
     * A linear scan by device id over the cached list, used by the device retry thread to skip
     * devices it already holds.
     */
    private synchronized boolean isDeviceInDeviceInfoList(String p_strDeviceId) {
        for (DeviceInfo objDeviceInfo : m_DeviceInfoList) {
            if (objDeviceInfo.getDeviceId().equals(p_strDeviceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A linear scan by group id, used by the group retry thread to skip groups it already holds.
     */
    private synchronized boolean isGroupInDeviceGroupInfoList(String p_strGroupId) {
        for (DeviceGroupInfo objDeviceGroupInfo : m_DeviceGroupInfoList) {
            if (objDeviceGroupInfo.getId().equals(p_strGroupId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 函 数 名: deleteGroupToDeviceGroupInfoList
     * 功能描述: 删除列表中的指定分组
     * 参数说明 : p_DeviceGroupInfo
     */
    private synchronized void deleteGroupToDeviceGroupInfoList(DeviceGroupInfo p_DeviceGroupInfo) {

        // Only the first group with a matching id is removed, and the loop breaks at once so it
        // never iterates over the changed list.
        for (DeviceGroupInfo objDeviceGroupInfo : m_DeviceGroupInfoList) {
            // 找到ID相同的分组
            if (objDeviceGroupInfo.getId().equals(p_DeviceGroupInfo.getId())) {

                // 从列表中移除分组
                m_DeviceGroupInfoList.remove(objDeviceGroupInfo);
                break;
            }
        }
    }

    /**
     * 函 数 名: getResult
     * 功能描述: 读取报文结果
     * 参数说明 : 报文
     *
     * @return 结果值
     */
    private int getResult(String p_Result) {

        // 结果长度小于4为错误码，否则直接返回成功
        if (p_Result.length() < 4) {
            // A reply shorter than 4 characters is taken as a numeric error code and parsed;
            // anything of length 4 or more counts as success (0). An empty or short non-numeric
            // reply is a failure (-1).
            try {
                // For example, "0" gives 0, "-3" gives -3, and "" or "ab" gives -1; a reply such
                // as "abcd" never reaches this point and counts as 0.
                return Integer.parseInt(p_Result);
            } catch (NumberFormatException e) {
                return -1;
            }
        } else {
            return 0;
        }
    }

    /**
     * 函 数 名: deletePreviewListDevice
     * 功能描述: 删除分组列表中指定的设备
     * 参数说明 : p_DeviceInfo
     */
    public void deletePreviewListDevice(DeviceInfo p_DeviceInfo) {

        // 删除分组列表中的指定设备
        for (DeviceGroupInfo objDeviceGroupInfo : m_DeviceGroupInfoList) {

            // 定义变量
            ArrayList<DeviceInfo> objNewDeviceInfoList = new ArrayList<DeviceInfo>();
            // The preview manager is asked to drop the device from every cached group, including
            // groups that do not hold it, and each result is ignored.
            ArrayList<DeviceInfo> objDeviceInfoList = objDeviceGroupInfo.getDeviceInfoList();
            // 删除此分组中携带的指定设备
            m_PreviewManager.deleteDevice(objDeviceGroupInfo.getId(), p_DeviceInfo.getDeviceId());

            // For example, deleting NVR B from [IPC A, B-ch1, C-ch1] leaves [A, C-ch1], while
            // deleting IPC A leaves [B-ch1, C-ch1].
            for (DeviceInfo objDeviceInfo : objDeviceInfoList) {

                // 如果不是要删除的设备
                if (!objDeviceInfo.getDeviceId().equals(p_DeviceInfo.getDeviceId())) {

                    // 类型是IPC
                    if (objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_IPC) {

                        // 添加IPC
                        objNewDeviceInfoList.add(objDeviceInfo);

                        // 类型为CHANNEL
                    } else {

                        // 强制转为CHANNEL设备
                        ChannelInfo objChannelInfo = (ChannelInfo) objDeviceInfo;

                        // 如果删除的设备为NVR设备，去掉其所有通道，其余通道保留
                        if (!(p_DeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR
                                && objChannelInfo.getParentNVRDeviceInfo().getDeviceId().equals(p_DeviceInfo.getDeviceId()))) {

                            // A channel survives unless the deleted device is an NVR and is this
                            // channel's parent.
                            objNewDeviceInfoList.add(objDeviceInfo);
                        }

                    }
                }
            }
            // 替换原有列表
            objDeviceGroupInfo.setDeviceInfoList(objNewDeviceInfoList);
        }
    }

    /**
     * 函 数 名: sortDeviceToGroup
     * 功能描述: 把分组设备整理成IPC和NVR设备，通道设备归并到其NVR中
     * 参数说明 : p_DeviceInfoList 分组列表
     *
     * @return ArrayList<DeviceInfo> 转换通道设备后的列表
     */
    public ArrayList<DeviceInfo> sortDeviceToGroup(ArrayList<DeviceInfo> p_DeviceInfoList) {

        // 被返回列表
        ArrayList<DeviceInfo> objDeviceInfoList = new ArrayList<DeviceInfo>();

        // channel保存器
        ArrayList<ChannelInfo> ChannelInfoList = new ArrayList<ChannelInfo>();

        // 把设备放入分组列表
        for (DeviceInfo objDeviceInfo : p_DeviceInfoList) {
            // Only channel and IPC entries are used; NVR or other entries in the input are dropped
            // from the result.
            if (objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_CHANNEL) {
                ChannelInfoList.add((ChannelInfo) objDeviceInfo);
            } else if (objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_IPC) {
                // IPCs keep their relative order and come before all NVRs in the result.
                objDeviceInfoList.add(objDeviceInfo);
            }
        }

        // 把Channel设备转化成NVR设备
        ArrayList<NVRDeviceInfo> objNVRDeviceInfoList = changeChannelToNVRDeviceInfo(ChannelInfoList);
        // NVRs are appended after all IPCs. For example, [B-ch1, IPC A, B-ch2] becomes [A, B(ch1,
        // ch2)].
        for (NVRDeviceInfo objNVRDeviceInfo : objNVRDeviceInfoList) {

            // 添加到设备列表中
            objDeviceInfoList.add(objNVRDeviceInfo);
        }
        // A new list is returned; an empty input gives an empty list.
        return objDeviceInfoList;
    }

    /**
     * 函 数 名: changeChannelToNVRDeviceInfo
     * 功能描述: Channel设备转化成NVR设备
     * 参数说明 : p_ChannelInfoList 通道列表
     *
     * @return ArrayList<NVRDeviceInfo> 转换通道设备后的列表
     */
    public ArrayList<NVRDeviceInfo> changeChannelToNVRDeviceInfo(ArrayList<ChannelInfo> p_ChannelInfoList) {

        // Channels are grouped by their parent NVR's id, and NVRs are listed in the order their
        // first channel appears.
        ArrayList<NVRDeviceInfo> NVRDeviceInfoList = new ArrayList<NVRDeviceInfo>();
        // 历遍传入的通道列表
        for (ChannelInfo objChannelInfo : p_ChannelInfoList) {

            // 初始化变量
            Boolean isFindNvr = false;
            // This stays null unless an NVR with the parent's id is already in the result.
            NVRDeviceInfo objFindNVRDeviceInfo = null;

            // 如果已经创建了
            for (NVRDeviceInfo objNVRDeviceInfo : NVRDeviceInfoList) {
                // 已经存在
                if (objNVRDeviceInfo.getDeviceId().equals(objChannelInfo.getParentNVRDeviceInfo().getDeviceId())) {
                    // 做标志
                    isFindNvr = true;
                    // The search stops at the first NVR with a matching id.
                    objFindNVRDeviceInfo = objNVRDeviceInfo;
                    break;
                }
            }
            // 如果NVR存在
            if (isFindNvr) {

                // 保存通道列表到NVR中
                ArrayList<ChannelInfo> objChannelInfoList = objFindNVRDeviceInfo.getChannelInfoList();
                // Later channels of the same NVR are appended to the list created for that NVR's
                // first channel, keeping input order.
                objChannelInfoList.add(objChannelInfo);
            } else {

                // 创建一个新的NVR
                NVRDeviceInfo objParentNVRDeviceInfo = objChannelInfo.getParentNVRDeviceInfo();
                ArrayList<ChannelInfo> objChannelInfoList = new ArrayList<ChannelInfo>();
                objChannelInfoList.add(objChannelInfo);
                // The channel's parent object is reused, not copied, so its channel list is
                // replaced with one holding only the channels passed in here.
                objParentNVRDeviceInfo.setChannelInfoList(objChannelInfoList);

                // 添加到NVR列表
                NVRDeviceInfoList.add(objParentNVRDeviceInfo);
            }
        }
        // The result holds one entry per distinct parent id.
        return NVRDeviceInfoList;
    }

    /**
     * 函 数 名: deviceStatus
     * 功能描述: 读取设备状态
     * 参数说明 : p_strDeviceId
     *
     * @return DeviceInfo 返回设备
     */
    public DeviceInfo deviceStatus(String p_strDeviceId) {

        // A single query, not part of the polling threads.
        String nStauts = m_DeviceManager.deviceStatus(p_strDeviceId);
        // 检测结果
        int nRet = getResult(nStauts);
        if (nRet != 0) {
            // A short reply is an error code, and the caller gets null instead of the code.
            return null;
        }

        // 转换成内部的格式
        return DeviceManagerDeviceInfoConverter.convertStringToDeviceInfo(nStauts);
    }

    // 设备的状态线程
    class DeviceStatusThread extends Thread {

        /**
         * run reads this flag once per cycle; stopThread sets it from another thread.
         */
        boolean m_bStopFlag = false; // 停止标志
        /**
         * The device is only used for its id; results go to updateStatus and never update this
         * field.
         */
        DeviceInfo m_DeviceInfo; // 设备

        public DeviceStatusThread(DeviceInfo p_DeviceInfo) {

            // 设置设备
            m_DeviceInfo = p_DeviceInfo;
        }

        public void stopThread() {

            // 设置停止标志
            m_bStopFlag = true;
        }

        /**
         * Each cycle polls the device manager, waits five seconds and retries on an error code,
         * and otherwise converts the reply, passes it to updateStatus under the manager's lock,
         * then sleeps five seconds.
         */
        public void run() {

            // 线程循环
            while (m_bStopFlag == false) {

                // 调用获取设备状态
                String nStauts = m_DeviceManager.deviceStatus(m_DeviceInfo.getDeviceId());

                // 检测结果
                int nRet = getResult(nStauts);
                // A short reply is an error code; the thread waits and polls again without
                // touching the cache.
                if (nRet != 0) {
                    try {
                        sleep(5000);
                    } catch (Exception e) {
                    }
                    continue;
                }

                // 转换成内部的格式
                DeviceInfo objDeviceInfo = DeviceManagerDeviceInfoConverter.convertStringToDeviceInfo(nStauts);
                // When conversion yields null, the loop logs it and polls again at once, without
                // the five-second sleep.
                if (objDeviceInfo == null) {
                    Log.i("error", "deviceStatus failed size");
                    continue;
                }
                // 更新设备状态列表
                updateStatus(objDeviceInfo);

                try {
                    // The wait between good polls; an interrupt only shortens it and the loop
                    // continues.
                    sleep(5000);
                } catch (Exception e) {
                }
            }
        }
    }
}
