/*
 * Turns server replies into model objects, maps and numbers for the rest of the app, from JSON
 * text or from raw tab-and-CRLF block frames. A caller first hands the JSON text to parseJson,
 * which stores it in the response field; every other JSON method then reads named arrays from that
 * same object, mostly taking only element 0. Results carries the overall code and message, which
 * parseResults caches in two fields for getResultCode and getResultMessage. The byte-frame methods
 * parseBlockInfo and parseDownloadInfo do not touch the stored JSON. Some parses also have side
 * effects: they write the account profile through UserInfoStore or push values into MyApplication.
 */
package com.torlara.truth315.httpmanager;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.model.DownloadBlock;
import com.torlara.truth315.model.ExtraUserInfo;
import com.torlara.truth315.model.FileList;
import com.torlara.truth315.model.HeadInfo;
import com.torlara.truth315.model.UpdateInfo;
import com.torlara.truth315.model.UserInfo;
import com.torlara.truth315.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser
{
    /**
     * 服务器返回的Json串
     */
    private JSONObject response;
    
    private Context context;
    
    /**
     * Cached by parseResults from Results[0].Code; stays 0 until parseResults has run once.
     */
    private int resultCode;
    
    /**
     * Cached by parseResults from the Results[0].Message text after passing it through
     * RequestBuilder.decodeGb2312Base64; null until parseResults runs.
     */
    private String resultMessage;
    
    /**
     * Obtained by casting the application context, so the host application class must be
     * MyApplication or the constructor throws ClassCastException.
     */
    private MyApplication app;
    
    /**
     * Profile store that saveUserState writes to after delete replies; fetched once per parser
     * through UserInfoStore.getInstance.
     */
    private UserInfoStore store;
    
    /**
     * Resolves the application object and the profile store up front, so a parser made from any
     * Context (activity or service) reaches the same app-wide state.
     */
    public ResponseParser(final Context context)
    {
        this.context = context;
        this.app = (MyApplication)context.getApplicationContext();
        this.store = UserInfoStore.getInstance(context);
    }   
    
    /**
     * Flattens one DeleteFile entry into a map with keys type, parFolderID, fileID, filePath,
     * fileName, IsRecycle (capitalised, unlike the rest), deleteTime, resultCode and errorMsg.
     * Path, Name and ErrorMsg go through RequestBuilder.decodeGb2312Base64, while the IDs and
     * DeleteTime are kept as sent. Every key is read with a get call, so a single missing field
     * throws JSONException and no partial map is returned.
     */
    private Map parseDeleteFileMap(final JSONObject json) throws JSONException
    {
        Map map = new HashMap();
        final int type = json.getInt("Type");
        
        final String parFolderID = json.getString("ParFolderID");
        
        final String fileID = json.getString("FileID");
        
        final String path = json.getString("Path");
        final String filePath = RequestBuilder.decodeGb2312Base64(path);
        
        final String name = json.getString("Name");
        final String fileName = RequestBuilder.decodeGb2312Base64(name);
        
        final int isRecycle = json.getInt("IsRecycle");
        final String deleteTime = json.getString("DeleteTime");
        final int resultCode = json.getInt("ResultCode");
        
        final String errorMsg = json.getString("ErrorMsg");
        final String fileErrorMsg = RequestBuilder.decodeGb2312Base64(errorMsg);

        map.put("type", Integer.valueOf(type));
        map.put("parFolderID", parFolderID);
        map.put("fileID", fileID);
        map.put("filePath", filePath);
        map.put("fileName", fileName);
        map.put("IsRecycle", Integer.valueOf(isRecycle));
        map.put("deleteTime", deleteTime);
        map.put("resultCode", Integer.valueOf(resultCode));
        map.put("errorMsg", fileErrorMsg);
        
        return map;
    }
    
    /**
     * Re-parses Results on each call instead of reading the cached field, so it also refreshes
     * resultMessage and throws JSONException when the reply has no Results array.
     */
    public int getResultCode() throws JSONException
    {
        parseResults();
        
        return resultCode;
    }
    
    /**
     * Replaces the stored reply; a parser can be reused for several replies, but all getters
     * afterwards see only the latest one.
     */
    public void parseJson(final String json) throws JSONException
    {
        response = new JSONObject(json);
    }
    
    /**
     * Builds a UserInfo from one UserState object and writes it through store.updateUserProfile.
     * Any failure, whether a missing key or a store error, is caught and printed, so callers never
     * learn that the profile was not updated.
     */
    public void saveUserState(final JSONObject obj)
    {
        try
        {
            UserInfo userInfo = new UserInfo();
            final String userIdBase64 = obj.getString("UserId");
            // UserId is kept exactly as sent, without any decoding; only UserName goes through the
            // GB2312 Base64 decoder.
            final String userId = userIdBase64;
            final String userNameBase64 = obj.getString("UserName");
            final String userName = RequestBuilder.decodeGb2312Base64(userNameBase64);
            final int userGrade = obj.getInt("UserGrade");
            final int moneyBalance = obj.getInt("BalanceMoney");
            final int voiceBalance = obj.getInt("BalanceVoice");
            // Both space figures are scaled by 1024 before storing, for example BalanceSpace 2048
            // becomes 2097152; the long read keeps large quotas from overflowing int.
            final long spaceBalance = obj.getLong("BalanceSpace") * 1024;
            final long userSpace = obj.getLong("UserSpace") * 1024;
            final String sessionID = obj.getString("SessionID");
            userInfo.setUserId(userId);
            userInfo.setUserName(userName);
            userInfo.setUserGrade(userGrade);
            userInfo.setBalanceMoney(moneyBalance);
            userInfo.setBalanceVoice(voiceBalance);
            userInfo.setBalanceSpace(spaceBalance);
            userInfo.setUserSpace(userSpace);
            userInfo.setSessionId(sessionID);
            store.updateUserProfile(userInfo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Parses a plain-text upload acknowledgement and returns {result code, block index the server
     * wants next}, or null on empty input or on any parse error. Example: a body ending in
     * "Results\r\n0\r\n\r\nBlockInfo\r\nF1\tD1\t10\t3\t4\tV\t4096" yields {0, 4}.
     */
    public int[] parseBlockInfo(byte[] data)
    {
        int[] result = null;
        try
        {
            if (data == null || data.length <= 0)
            {
                return null;
            }
            // Decodes the bytes with the platform default charset; the markers and digits it
            // searches for are plain ASCII, so this works for any ASCII-compatible default.
            String str = new String(data);
            // Everything after the first "Results\r\n" marker is element 1; if the marker is
            // missing, s[1] throws, the catch prints it and null is returned.
            String s[] = str.split("Results\r\n");
            String s2[] = s[1].split("\r\n\r\nBlockInfo\r\n");
            
            // Only the first tab field of the Results line is read as the code, so any text after
            // it is ignored.
            String s3[] = s2[0].split("\t");
            int bindResultCode = Integer.valueOf(s3[0]);
            
            // BlockInfo fields in fixed order: file id, folder id, block count, block index,
            // server-requested index, verify code, block size; a record with fewer than seven
            // fields throws and yields null.
            s3 = s2[1].split("\t");
            String fileID = s3[0];
            String dirID = s3[1];
            int blockCount = Integer.valueOf(s3[2]);
            int blockIndex = Integer.valueOf(s3[3]);
            int BSIndex = Integer.valueOf(s3[4]); // 服务器需要的块编号
            byte[] BVerCode = s3[5].getBytes();
            int blockSize = Integer.valueOf(s3[6]);
            
            Log.i("Truth315", "----------解析后----------");
            Log.i("Truth315", "返回码：" + bindResultCode);
            Log.i("Truth315", "文件id：" + fileID);
            Log.i("Truth315", "文件夹id：" + dirID);
            Log.i("Truth315", "块数量：" + blockCount);
            Log.i("Truth315", "块序号：" + blockIndex);
            Log.i("Truth315", "服务器需要的块序号：" + BSIndex);
            Log.i("Truth315", "块验证码：" + new String(BVerCode));
            Log.i("Truth315", "块大小：" + blockSize);
            
            result = new int[]{bindResultCode,BSIndex};
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Parses one downloaded block frame and returns a DownloadBlock, or null. A non-zero server
     * code returns a block holding only the code and message; a zero code returns a fully filled
     * block only if its locally recomputed verify code equals the received one. Null covers empty
     * input, any parse error and a verify mismatch alike, so callers cannot tell these apart.
     */
    public DownloadBlock parseDownloadInfo(byte[] data)
    {
        DownloadBlock DB = null;
        try
        {
            if (data == null || data.length <= 0)
            {
                return null;
            }
            String str = new String(data);
            int bindResultCode = -1;
            String s[] = str.split("Results\r\n");
            String s2[] = s[1].split("\r\n\r\nDownBInfoR\r\n");
            
            // The Results line is either "code" or "code\tmessage"; with any other field count
            // only the code is taken and the message stays empty.
            String s3[] = s2[0].split("\t");
            int len = s3.length;
            String resultMsg = "";
            if (len == 2)
            {
                bindResultCode = Integer.valueOf(s3[0]);
                resultMsg = s3[1];
            }
            else
            {
                bindResultCode = Integer.valueOf(s3[0]);//返回码
            }
            
            // An error reply carries no block section, so the method returns early before looking
            // for DownBInfoR fields.
            if (bindResultCode != 0)
            {
                DB = new DownloadBlock();
                DB.setResultCode(bindResultCode);            
                DB.setResultMessage(resultMsg);//返回信息
                Log.i("Truth315", "----------解析后----------");
                Log.i("Truth315", "返回码：" + DB.getResultCode());
                Log.i("Truth315", "返回信息：" + DB.getResultMessage());
                return DB;
            }
            
            
            // Splits the block record from the trailing VersionInfo section; the version is the
            // second tab field of that section, for example "x\t1.2" gives "1.2".
            s3 = s2[1].split("\r\n\r\nVersionInfo\r\n");            
            String versionInfo = s3[1].split("\t")[1];
            

            // Block fields in order: file id, verify code, block size, index, count, Base64
            // content. Index and count are trimmed because a stray CR or space would make
            // Integer.valueOf throw.
            s3 = s3[0].split("\t");
            String fileID = s3[0];//文件id
            byte[] BVerCode = s3[1].getBytes();//blockVerifyCode
            int blockSize = Integer.valueOf(s3[2]);//blockSize
            int blockIndex = Integer.valueOf(s3[3].trim()); //blockIndex
            int blockCount = Integer.valueOf(s3[4].trim());//blockCount
            byte[] blockContent = RequestBuilder.decodeBase64NoWrap(s3[5]);//blockContent
            
            /**************对文件块进行验证：DB.vertifyCode  DB.BlockContent */
            // 验证码由块内容和 (FileID + '\0') 计算
            Crypt2 c = new Crypt2();
            // The trailing NUL is appended to the file id before its bytes are taken, so the code
            // is computed over the same id-plus-terminator bytes that the comment above describes.
            String codestr = fileID + '\0';
            byte[] codeByte = codestr.getBytes();
            byte[] fileBlockVertifyCode = c.getFileBlockVertifyCode(blockContent, blockSize, codeByte);
            
            // The computed code is read as GB2312 text and spaces are turned into '0' before the
            // comparison, so a code computed as "1 3" matches a received "103". The comparison is
            // against the raw string field, not the BVerCode byte copy.
            String ver = new String(fileBlockVertifyCode,"GB2312");
            ver = ver.replace(" ", "0");
            if(ver.equals(s3[1]))
            {
                DB = new DownloadBlock();
                DB.setResultCode(bindResultCode);            
                DB.setResultMessage(resultMsg);//返回信息
                DB.setFileId(fileID);//文件id
                DB.setVertifyCode(BVerCode);//blockVerifyCode
                DB.setBlockSize(blockSize);//blockSize
                DB.setBlockIndex(blockIndex);//blockIndex
                DB.setBlockCount(blockCount);//blockCount
                DB.setBlockContent(blockContent);//blockContent
                DB.setVersionInfo(versionInfo);
                Log.i("Truth315", "----------解析后----------");
                Log.i("Truth315", "返回码：" + DB.getResultCode());
                Log.i("Truth315", "返回信息：" + DB.getResultMessage());
                Log.i("Truth315", "文件id：" + DB.getFileId());
                Log.i("Truth315", "块大小：" + DB.getBlockSize());
                Log.i("Truth315", "验证码：" + new String(DB.getVertifyCode()));
                Log.i("Truth315", "块序号：" + DB.getBlockIndex());
                Log.i("Truth315", "块数量：" + DB.getBlockCount());
                Log.i("Truth315", "块内容：" + new String(DB.getBlockContent()));
                Log.i("Truth315", "版本号：" + versionInfo);
                return DB;
            }
            else
            {                
                // A block whose content does not reproduce its verify code is dropped as null
                // rather than returned with an error code.
                return null;               
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    public String getResultMessage()
    {
        return resultMessage;
    }
    
    /**
     * Returns null unless both UserState and Settings are present and non-null; then merges
     * UserState[0] and Settings[0] into one UserInfo. It also pushes userId, sessionID, uploadIP
     * and uplaodPort into the application object through setAccount, setPassword, setSessionId and
     * setRetryCount, in that order, so those app values change as a side effect of parsing.
     */
    public UserInfo parseUserState() throws JSONException
    {
        UserInfo userInfo = null;
        
        if (!response.isNull("UserState") && !response.isNull("Settings"))
        {
            userInfo = new UserInfo();
            final JSONArray userStateJsonArray = response.getJSONArray("UserState");
            final JSONObject userStateJsonObject = userStateJsonArray.getJSONObject(0);
            final String userIdBase64 = userStateJsonObject.getString("UserId");
            final String userId = userIdBase64;
            final int userGrade = userStateJsonObject.getInt("UserGrade");
            final int moneyBalance = userStateJsonObject.getInt("BalanceMoney");
            final int voiceBalance = userStateJsonObject.getInt("BalanceVoice");
            // Space values are scaled by 1024 exactly as in saveUserState, so both paths store the
            // same units.
            final long spaceBalance = userStateJsonObject.getLong("BalanceSpace") * 1024;
            final long userSpace = userStateJsonObject.getLong("UserSpace") * 1024;
            final String sessionID = userStateJsonObject.getString("SessionID");
            
            final JSONArray settingsJsonArray = response.getJSONArray("Settings");
            final JSONObject settingsJsonObject = settingsJsonArray.getJSONObject(0);
            // MaxFileSize is read as int and widened to long, so values beyond int range fail here
            // even though the target is long.
            final long maxFileSize = settingsJsonObject.getInt("MaxFileSize");
            final int cameraFreq = settingsJsonObject.getInt("CameraFreq");
            final int maxVideoLen = settingsJsonObject.getInt("MaxVideoLen");
            final String uploadIP = settingsJsonObject.getString("UploadIP");
            // The JSON key is spelled UplaodPort and must match the server's spelling exactly.
            final int uplaodPort = settingsJsonObject.getInt("UplaodPort");
            final String DiagnosisURL = settingsJsonObject.getString("DiagnosisURL");
            final int Timeout = settingsJsonObject.getInt("Timeout");
            
            userInfo.setUserId(userId);
            userInfo.setUserGrade(userGrade);
            userInfo.setBalanceMoney(moneyBalance);
            userInfo.setBalanceVoice(voiceBalance);
            userInfo.setBalanceSpace(spaceBalance);
            userInfo.setUserSpace(userSpace);
            userInfo.setSessionId(sessionID);
            userInfo.setMaxFileSize(maxFileSize);
            userInfo.setCameraFreq(cameraFreq);
            userInfo.setMaxVideoLen(maxVideoLen);
            userInfo.setUploadIp(uploadIP);
            userInfo.setUploadPort(uplaodPort);
            userInfo.setDiagnosisUrl(DiagnosisURL);
            userInfo.setTimeout(Timeout);
            
            app.setAccount(userId);
            app.setPassword(sessionID);
            app.setSessionId(uploadIP);
            app.setRetryCount(uplaodPort);
        }
        
        return userInfo;
    }
    
    /**
     * Returns BindContent from the first BindedInfo entry as sent, without decoding, or null when
     * BindedInfo is absent or JSON null.
     */
    public String getBindContent() throws JSONException
    {
        if(!response.isNull("BindedInfo"))
        {
            final JSONArray userStateJsonArray = response.getJSONArray("BindedInfo");
            final JSONObject userStateJsonObject = userStateJsonArray.getJSONObject(0);
            return userStateJsonObject.getString("BindContent");
            
        }
        return null;
    }
    
    /**
     * Returns null when UpdateInfo is absent. The level, description and download URL are read
     * only when HaveNewVersion is exactly 1; any other value leaves them unset on the returned
     * object.
     */
    public UpdateInfo parseUpdateInfo() throws JSONException
    {
        UpdateInfo updateInfo = null;
        
        if (!response.isNull("UpdateInfo"))
        {
            updateInfo = new UpdateInfo();
            final JSONArray updateInfoJsonArray = response.getJSONArray("UpdateInfo");
            final JSONObject updateInfoJsonObject = updateInfoJsonArray.getJSONObject(0);
            final int haveNewVersion = updateInfoJsonObject.getInt("HaveNewVersion");
            updateInfo.setHaveNewVersion(haveNewVersion);
            
            if (haveNewVersion == 1)
            {
                final int updateLevel = updateInfoJsonObject.getInt("UpdateLevel");
                final String updateDescriptBase64 = updateInfoJsonObject.getString("UpdateDescript");
                final String updateDescript = RequestBuilder.decodeGb2312Base64(updateDescriptBase64);
                updateInfo.setUpdateLevel(updateLevel);
                updateInfo.setUpdateDescript(updateDescript);
                
                final String downloadURLBase64 = updateInfoJsonObject.getString("DownloadURL");
                final String downloadURL = RequestBuilder.decodeGb2312Base64(downloadURLBase64);
                updateInfo.setDownloadUrl(downloadURL);
            }
        }
        
        return updateInfo;
    }
    
    /**
     * Although it reads every field of FileInfo[0] (which makes each of them required, a missing
     * one throwing JSONException), the returned map holds only resultCode and the decoded
     * errorMsg. Returns null when FileInfo is absent.
     */
    public HashMap parseFileInfo() throws UnsupportedEncodingException,
            JSONException
    {
        HashMap hm = null;
        
        if (!response.isNull("FileInfo"))
        {
            final JSONArray fileInfo = response.getJSONArray("FileInfo");
            final JSONObject obj = fileInfo.getJSONObject(0);
            final String ID = obj.getString("ID");
            final String folderID = obj.getString("FolderID");
            final String filePathBase64 = obj.getString("FilePath");
            final String filePath = RequestBuilder.decodeGb2312Base64(filePathBase64);
            final String fileNameBase64 = obj.getString("FileName");
            final String fileName = RequestBuilder.decodeGb2312Base64(fileNameBase64);
            final int fileSize = obj.getInt("FileSize");
            final int blockCount = obj.getInt("BlockCount");
            
            final String vertifyCode =  obj.getString("VertifyCode");
            // getBytes("gb2312") is the source of the declared UnsupportedEncodingException.
            final byte[] b = vertifyCode.getBytes("gb2312");
            
            final String time = obj.getString("Time");
            
            final String labelsBase64 = obj.getString("Labels");
            final String labels = RequestBuilder.decodeGb2312Base64(labelsBase64);
            final String remarkBase64 = obj.getString("Remarks");
            final String remark = RequestBuilder.decodeGb2312Base64(remarkBase64);
            final String picExtend = obj.getString("PicExtend");
            final String picBase64 = obj.getString("PicContent");
            final byte[] picContent = RequestBuilder.decodeBase64OrNull(picBase64);
            
            final String errorMsg = obj.getString("ErrorMsg");
            final String fileErrorMsg = RequestBuilder.decodeGb2312Base64(errorMsg);
            final int resultCode = obj.getInt("ResultCode");
            hm = new HashMap();
            hm.put("resultCode", Integer.valueOf(resultCode));
            hm.put("errorMsg", fileErrorMsg);
        }
        
        return hm;
    }
    
    /**
     * Same per-entry reading as parseFileInfo, applied to every FileInfo element in order, giving
     * one resultCode/errorMsg map per file. Absent FileInfo gives null, while an empty array gives
     * an empty list.
     */
    public ArrayList parseFileInfoList() throws UnsupportedEncodingException,
            JSONException
    {
        ArrayList fileResultList = null;
        
        if (!response.isNull("FileInfo"))
        {
            fileResultList = new ArrayList();
            final JSONArray fileInfo = response.getJSONArray("FileInfo");
            
            for (int i = 0; i < fileInfo.length(); i++)
            {
                final JSONObject obj = fileInfo.getJSONObject(i);
                final String ID = obj.getString("ID");
                final String folderID = obj.getString("FolderID");
                final String filePathBase64 = obj.getString("FilePath");
                final String filePath = RequestBuilder.decodeGb2312Base64(filePathBase64);
                final String fileNameBase64 = obj.getString("FileName");
                final String fileName = RequestBuilder.decodeGb2312Base64(fileNameBase64);
                final int fileSize = obj.getInt("FileSize");
                final int blockCount = obj.getInt("BlockCount");
                
                final String vertifyCode =  obj.getString("VertifyCode");
                final byte[] b = vertifyCode.getBytes("gb2312");
                
                final String time = obj.getString("Time");
                
                final String labelsBase64 = obj.getString("Labels");
                final String labels = RequestBuilder.decodeGb2312Base64(labelsBase64);
                final String remarkBase64 = obj.getString("Remarks");
                final String remark = RequestBuilder.decodeGb2312Base64(remarkBase64);
                final String picExtend = obj.getString("PicExtend");
                final String picBase64 = obj.getString("PicContent");
                final byte[] picContent = RequestBuilder.decodeBase64OrNull(picBase64);
                
                final String errorMsg = obj.getString("ErrorMsg");
                final String fileErrorMsg = RequestBuilder.decodeGb2312Base64(errorMsg);
                final int resultCode = obj.getInt("ResultCode");
                HashMap hm = new HashMap();
                hm.put("resultCode", Integer.valueOf(resultCode));
                hm.put("errorMsg", fileErrorMsg);
                fileResultList.add(hm);
            }
        }
        
        return fileResultList;
    }
    
    /**
     * Reads DownFInfoR[0] into a map keyed fileId, uploadStartTime, vertifyCode, resultCode and
     * errorMsg. Only ErrorMsg is decoded; the Time and VertifyCode strings are stored as sent.
     * Returns null when DownFInfoR is absent.
     */
    public HashMap parseDownFileInfo() throws JSONException
    {
        HashMap hm = null;
        
        if (!response.isNull("DownFInfoR"))
        {
            final JSONArray downloadInfo = response.getJSONArray("DownFInfoR");
            final JSONObject obj = downloadInfo.getJSONObject(0);
            final String ID = obj.getString("ID");
            final String time = obj.getString("Time");
            final String vertifyCode = obj.getString("VertifyCode");
            final int resultCode = obj.getInt("ResultCode");
            final String errorMsg = obj.getString("ErrorMsg");
            final String downErrorMsg = RequestBuilder.decodeGb2312Base64(errorMsg);
            hm = new HashMap();
            hm.put("fileId", ID);
            hm.put("uploadStartTime", time);
            hm.put("vertifyCode", vertifyCode);
            hm.put("resultCode", Integer.valueOf(resultCode));
            hm.put("errorMsg", downErrorMsg);
        }
        
        return hm;
    }
    
    /**
     * List form of parseDownFileInfo with the same keys per entry, in array order. Null when
     * DownFInfoR is absent, empty list when it is an empty array.
     */
    public ArrayList parseDownFileInfoList() throws JSONException
    {
        ArrayList downFileResultList = null;
        
        if (!response.isNull("DownFInfoR"))
        {
            downFileResultList = new ArrayList();
            final JSONArray downloadInfo = response.getJSONArray("DownFInfoR");
            
            for (int i = 0; i < downloadInfo.length(); i++)
            {
                final JSONObject obj = downloadInfo.getJSONObject(i);
                final String ID = obj.getString("ID");
                final String time = obj.getString("Time");
                
                final String vertifyCode = obj.getString("VertifyCode");
                final int resultCode = obj.getInt("ResultCode");
                final String msg = obj.getString("ErrorMsg");
                final String errorMsg = RequestBuilder.decodeGb2312Base64(msg);
                HashMap hm = new HashMap();
                hm.put("fileId", ID);
                hm.put("uploadStartTime", time);
                hm.put("vertifyCode", vertifyCode);
                hm.put("resultCode", Integer.valueOf(resultCode));
                hm.put("errorMsg", errorMsg);
                downFileResultList.add(hm);
            }
        }
        
        return downFileResultList;
    }
    
    /**
     * Builds a FileList holding just FTotalInfo[0]'s folder id and total, or null when FTotalInfo
     * is absent; getFolderInfo produces the same object from the same fields.
     */
    public FileList parseFolderTotalInfo() throws JSONException
    {
        FileList fileInfo = null;
        
        if (!response.isNull("FTotalInfo"))
        {
            final JSONArray folderTotalInfoArray = response.getJSONArray("FTotalInfo");
            final JSONObject folderTotalInfoObj = folderTotalInfoArray.getJSONObject(0);
            final String id = folderTotalInfoObj.getString("FolderID");
            final int total = folderTotalInfoObj.getInt("Total");
            fileInfo = new FileList();
            fileInfo.setFolderId(id);
            fileInfo.setTotal(total);
            
            Log.i("Truth315", "----------文件总数----------");
            Log.i("Truth315", "文件夹id：" + fileInfo.getFolderId());
            Log.i("Truth315", "文件的总数：" + fileInfo.getTotal());
        }
        
        return fileInfo;
    }
    
    /**
     * Returns -1 when FTotalInfo is absent, so callers can tell a missing total from a real total
     * of 0.
     */
    public int getFolderTotal() throws JSONException
    {
        if (!response.isNull("FTotalInfo"))
        {
            final JSONArray folderTotalInfoArray = response.getJSONArray("FTotalInfo");
            final JSONObject folderTotalInfoObj = folderTotalInfoArray.getJSONObject(0);            
            return folderTotalInfoObj.getInt("Total");
        }
        return -1;
    }
    
    /**
     * Converts every FilesAtPath entry into a CloudFile, keeping array order. Path, name, labels
     * and remarks are decoded; the two time strings are converted with CommonUtils.parseTime; the
     * thumbnail is Base64-decoded through decodeBase64OrNull. Absent FilesAtPath gives null, an
     * empty array gives an empty list.
     */
    public ArrayList parseFilesAtPath() throws JSONException
    {
        ArrayList fileResultList = null;

        if (!response.isNull("FilesAtPath"))
        {
            final JSONArray fileInfo = response.getJSONArray("FilesAtPath");
            final int len = fileInfo.length();
            fileResultList = new ArrayList();
            
            for (int i = 0; i < len; i++)
            {
                final JSONObject obj = fileInfo.getJSONObject(i);
                
                final String fileID = obj.getString("FileID");
                final String folderID = obj.getString("ParFolderID");
                final String filePath = RequestBuilder.decodeGb2312Base64(obj.getString("FilePath"));
                final String fileName = RequestBuilder.decodeGb2312Base64(obj.getString("FileName"));
                // FileSize is read as long here, unlike the int reads in parseFileInfo.
                final long fileSize = obj.getLong("FileSize");
                final String time = obj.getString("Time");
                final String time_OE = obj.getString("OETime");
                final String proofNum = obj.getString("ProofNum");
                final String labelsBase64 = obj.getString("Labels");
                final String labels = RequestBuilder.decodeGb2312Base64(labelsBase64);
                final String remarkBase64 = obj.getString("Remarks");
                final String remark = RequestBuilder.decodeGb2312Base64(remarkBase64);
                final String picExtend = obj.getString("PicExtend");
                
                final String picBase64 = obj.getString("PicContent");
                final byte[] picContent = RequestBuilder.decodeBase64OrNull(picBase64);
                
                CloudFile cloudFile = new CloudFile();
                cloudFile.setFileId(fileID);
                cloudFile.setFolderId(folderID);
                cloudFile.setCloudPath(filePath);
                cloudFile.setFileName(fileName);
                cloudFile.setFileSize(fileSize);
                cloudFile.setSaveTime(CommonUtils.parseTime(time));
                cloudFile.setTakeTime(CommonUtils.parseTime(time_OE));
                cloudFile.setProofNum(proofNum);
                cloudFile.setLabels(labels);
                cloudFile.setRemarks(remark);
                cloudFile.setPicExtend(picExtend);
                cloudFile.setPicContent(picContent);
                fileResultList.add(cloudFile);
                
                Log.i("Truth315", "----------" + i + "----------");
                Log.i("Truth315", "文件id：" + cloudFile.getFileId());
                Log.i("Truth315", "文件夹id：" + cloudFile.getFolderId());
                Log.i("Truth315", "文件路径：" + cloudFile.getCloudPath());                
                Log.i("Truth315", "文件名：" + cloudFile.getFileName());
                Log.i("Truth315", "文件大小：" + cloudFile.getFileSize());
                Log.i("Truth315", "存证时间：" + CommonUtils.formatDateTime(cloudFile.getSaveTime()));
                Log.i("Truth315", "取证时间：" + CommonUtils.formatDateTime(cloudFile.getTakeTime()));
                Log.i("Truth315", "证据编号：" + cloudFile.getProofNum());
                Log.i("Truth315", "标签：" + cloudFile.getLabels());
                Log.i("Truth315", "备注：" + cloudFile.getRemarks());
                Log.i("Truth315", "缩略图格式：" + cloudFile.getPicExtend());
                // The thumbnail is logged as Base64 only when decoding produced bytes; null or
                // empty content logs an empty value instead of throwing.
                if (cloudFile.getPicContent() != null
                        && cloudFile.getPicContent().length > 0)
                {
                    Log.i("Truth315", "缩略图内容：" + Base64.encodeToString(cloudFile.getPicContent(), Base64.DEFAULT));
                }
                else
                {
                    Log.i("Truth315", "缩略图内容：");
                }
            }
        }
        
        return fileResultList;
    }
    
    /**
     * Only the ExtraUserInfo lookup and its element 0 can throw JSONException; any failure while
     * reading the fields is caught, printed and leaves the result null, so the object is returned
     * only when all seven fields were read.
     */
    public ExtraUserInfo parseExtraUserInfo() throws JSONException
    {
        ExtraUserInfo extraUserInfo = null;
        
        if (!response.isNull("ExtraUserInfo"))
        {
            final JSONArray fileInfo = response.getJSONArray("ExtraUserInfo");
            final JSONObject obj = fileInfo.getJSONObject(0);
            
            try
            {
                final String nicknameBase64 = obj.getString("Nickname");
                final String nickname = RequestBuilder.decodeGb2312Base64(nicknameBase64);
                final int sex = obj.getInt("Sex");
                final String dateOfBirthBase64 = obj.getString("DateOfBirth");
                final String dateOfBirth = RequestBuilder.decodeGb2312Base64(dateOfBirthBase64);
                final int job = obj.getInt("Job");
                final String provinceBase64 = obj.getString("Province");
                final String province = RequestBuilder.decodeGb2312Base64(provinceBase64);
                final String cityBase64 = obj.getString("City");
                final String city = RequestBuilder.decodeGb2312Base64(cityBase64);
                final String countyBase64 = obj.getString("County");
                final String county = RequestBuilder.decodeGb2312Base64(countyBase64);
                extraUserInfo = new ExtraUserInfo();
                extraUserInfo.setNickname(nickname);
                extraUserInfo.setSex(sex);
                extraUserInfo.setDateOfBirth(dateOfBirth);
                extraUserInfo.setJob(job);
                extraUserInfo.setProvince(province);
                extraUserInfo.setCity(city);
                extraUserInfo.setCounty(county);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        return extraUserInfo;
    }
    
    /**
     * Must be called after parseJson; caches Results[0].Code and the decoded Message in the
     * fields. It throws JSONException if Results is missing, before either field is changed.
     */
    public void parseResults() throws JSONException
    {
        final JSONArray dJsonArray = response.getJSONArray("Results");
        final JSONObject dJsonObject = dJsonArray.getJSONObject(0);
        resultCode = dJsonObject.getInt("Code");
        final String message = dJsonObject.getString("Message");
        final String msg = RequestBuilder.decodeGb2312Base64(message);
        resultMessage = msg;
        
        System.out.println("执行结果信息：" + "Code = " + resultCode + " " + "Message = " + resultMessage);
    }
    
    /**
     * Copies HeadInfo[0] into a HeadInfo with PicContent kept as the raw string, so decoding the
     * picture is left to whoever reads it. Null when HeadInfo is absent.
     */
    public HeadInfo parseHeadInfo() throws JSONException
    {
        HeadInfo headInfo = null;
        
        if(!response.isNull("HeadInfo"))
        {
            final JSONArray userStateJsonArray = response.getJSONArray("HeadInfo");
            final JSONObject userStateJsonObject = userStateJsonArray.getJSONObject(0);
            final String picExtend = userStateJsonObject.getString("PicExtend");
            final String picContent = userStateJsonObject.getString("PicContent");
            final String userID = userStateJsonObject.getString("UserID");
            headInfo = new HeadInfo();
            headInfo.setPicContent(picContent);
            headInfo.setPicExtend(picExtend);
            headInfo.setUserId(userID);
        }
        
        return headInfo;
    }
    
    /**
     * Needs both DeleteFile and UserState; maps DeleteFile[0] through parseDeleteFileMap, then
     * saves UserState[0] as the current profile. Profile save errors are swallowed inside
     * saveUserState, so the map is still returned when the store update fails.
     */
    public Map  parseDeleteFile() throws JSONException
    {
        Map map = null;
        if (!response.isNull("DeleteFile") && !response.isNull("UserState"))
        {
            final JSONArray deleteFileJsonArray = response.getJSONArray("DeleteFile");
            final JSONObject obj = deleteFileJsonArray.getJSONObject(0);
            map = parseDeleteFileMap(obj);
            
            final JSONArray userStateJsonArray = response.getJSONArray("UserState");
            final JSONObject userStateJsonObject = userStateJsonArray.getJSONObject(0);
            saveUserState(userStateJsonObject);
        }
        return map;
    }
    
    /**
     * List version of parseDeleteFile: each DeleteFile entry becomes a map with the same keys as
     * parseDeleteFileMap, built inline, and UserState[0] is saved once after the loop. If any
     * entry throws, the profile is not saved.
     */
    public ArrayList parseDeleteFileList() throws JSONException
    {
        ArrayList result = null;
        if (!response.isNull("DeleteFile") && !response.isNull("UserState"))
        {
            result = new ArrayList();
            final JSONArray deleteFileJsonArray = response.getJSONArray("DeleteFile");
            
            for (int i = 0; i < deleteFileJsonArray.length(); i++)
            {
                final JSONObject obj = deleteFileJsonArray.getJSONObject(i);
                Map map = new HashMap();
                final int type = obj.getInt("Type");
                
                final String parFolderID = obj.getString("ParFolderID");
                
                final String fileID = obj.getString("FileID");

                final String path = obj.getString("Path");
                final String filePath = RequestBuilder.decodeGb2312Base64(path);
                
                final String name = obj.getString("Name");
                final String fileName = RequestBuilder.decodeGb2312Base64(name);
                
                final int isRecycle = obj.getInt("IsRecycle");
                final String deleteTime = obj.getString("DeleteTime");
                final int resultCode = obj.getInt("ResultCode");
                
                final String errorMsg = obj.getString("ErrorMsg");
                final String fileErrorMsg = RequestBuilder.decodeGb2312Base64(errorMsg);
                
                map.put("type", Integer.valueOf(type));
                map.put("parFolderID", parFolderID);
                map.put("fileID", fileID);
                map.put("filePath", filePath);
                map.put("fileName", fileName);
                map.put("IsRecycle", Integer.valueOf(isRecycle));
                map.put("deleteTime", deleteTime);
                map.put("resultCode", Integer.valueOf(resultCode));
                map.put("errorMsg", fileErrorMsg);
                result.add(map);
            }
            
            final JSONArray userStateJsonArray = response.getJSONArray("UserState");
            final JSONObject userStateJsonObject = userStateJsonArray.getJSONObject(0);
            saveUserState(userStateJsonObject);
        }
        return result;
    }
    
    /**
     * Same result as parseFolderTotalInfo: FTotalInfo[0]'s folder id and total in a FileList,
     * logged, or null when the section is absent.
     */
    public FileList getFolderInfo() throws JSONException
    {
        FileList folderInfo = null;
        
        if (!response.isNull("FTotalInfo"))
        {
            JSONArray dirJsonArray = response.getJSONArray("FTotalInfo");
            
            JSONObject dirJsonObject = dirJsonArray.getJSONObject(0);
            String id = dirJsonObject.getString("FolderID");
            int total = dirJsonObject.getInt("Total");
            folderInfo = new FileList();
            folderInfo.setFolderId(id);
            folderInfo.setTotal(total);
            
            Log.i("Truth315", "----------文件总数----------");
            Log.i("Truth315", "文件夹id：" + folderInfo.getFolderId());
            Log.i("Truth315", "文件的总数：" + folderInfo.getTotal());
        }
        return folderInfo;
    }
}
