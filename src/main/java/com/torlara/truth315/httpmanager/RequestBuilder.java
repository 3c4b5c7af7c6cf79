/*
 * Builds the request payloads the app sends to its server: JSON command strings, a 16-byte length
 * header, and tab-separated block descriptors for chunked upload and download. Each JSON builder
 * starts from buildBaseRequest, which fills cmdid, version and logtype. It then adds one named key
 * holding an array with either one field object or one object per list entry. Most builders return
 * the serialised string, or null when a JSONException interrupts. File and folder names, paths,
 * keywords and several profile fields pass through encodeGb2312Base64 before being stored; other
 * values go in as given. The class keeps no state, so the static methods can be called in any
 * order.
 */
package com.torlara.truth315.httpmanager;

import android.content.Context;
import android.util.Base64;

import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.model.DownBlockInfo;
import com.torlara.truth315.model.ExtraUserInfo;
import com.torlara.truth315.model.HeadInfo;
import com.torlara.truth315.model.ListRequest;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {

    /**
     * Creates the header fields shared by every JSON request: the command id, the app's version
     * name as read by CommonUtils, and logtype fixed to the string "2". If a put throws, the
     * exception is only printed and the partly filled object is still returned rather than null.
     * If getVersionName returns null, org.json's put removes the key, so "version" would be
     * absent.
     */
    public static JSONObject buildBaseRequest(Context context, String cmdid) {
        JSONObject base = null;
        try {
            base = new JSONObject();
            base.put("cmdid", cmdid);
            String version = CommonUtils.getVersionName(context);
            base.put("version", version);
            base.put("logtype", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base;
    }

    // 16字节包头：前4字节为0xFF，接着4字节小端长度，末字节为前面各字节的异或校验
    public static byte[] buildHeaderBytes(int length) {
        // Java zero-fills new arrays, and bytes 8 to 14 are never written, so they stay zero in
        // the result.
        byte[] buffer = new byte[16];
        buffer[0] = (byte) 0xff;
        buffer[1] = (byte) 0xff;
        buffer[2] = (byte) 0xff;
        buffer[3] = (byte) 0xff;

        // The length is stored little-endian, lowest byte first; for example 300 (0x12C) becomes
        // 0x2C, 0x01, 0x00, 0x00.
        buffer[4] = (byte) (length & 0xff);
        buffer[5] = (byte) ((length >> 8) & 0xff);
        buffer[6] = (byte) ((length >> 16) & 0xff);
        buffer[7] = (byte) ((length >> 24) & 0xff);

        // Bytes 8 to 15 are still zero when this runs, so the result equals the XOR of the four
        // length bytes alone, and the 0xFF marker bytes are not included. For length 300 that is
        // 0x2C ^ 0x01 = 0x2D.
        buffer[15] = (byte) (buffer[4] ^ buffer[5] ^ buffer[6] ^ buffer[7]
                ^ buffer[8] ^ buffer[9] ^ buffer[10] ^ buffer[11] ^ buffer[12]
                ^ buffer[13] ^ buffer[14] ^ buffer[15]);
        return buffer;
    }

    public static String buildRegisterRequest(Context context, String cmdId,
            String username, String pwd, String telnum) {
        // Account, password and phone are stored as given, without the GB2312 Base64 step used for
        // names and paths. The single object is wrapped in a one-element "UserInfo" array, the
        // array-of-one shape that each single-record builder here uses.
        String content = null;
        JSONObject request = buildBaseRequest(context, cmdId);
        if (request != null) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                obj.put("UserAccount", username);
                obj.put("UserPwd", pwd);
                obj.put("MobilePhone", telnum);

                array.put(obj);
                request.put("UserInfo", array);
                content = request.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public static String buildLogInfoRequest(Context context, String cmdId,
            String username, String currentPwd) {
        // Builds a login log entry under "LogInfo". The password is sent as passed in, alongside
        // device data gathered at call time.
        String content = null;
        JSONObject request = buildBaseRequest(context, cmdId);
        if (request != null) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                obj.put("UserName", username);
                obj.put("UserPWD", currentPwd);
                // readWlanMacAddress yields an empty string when the interface file cannot be
                // read, so MAC may be empty rather than missing.
                obj.put("MAC", readWlanMacAddress());
                // LogTime is the 14-digit local time from currentTimestamp.
                obj.put("LogTime", currentTimestamp());
                // LogType is the number 2 here, while the base request carries logtype as the
                // string "2".
                obj.put("LogType", 2);
                array.put(obj);
                request.put("LogInfo", array);
                content = request.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public static String buildPhoneInfoRequest(Context context, String cmdId,
            String username, String telnum) {
        // Account and phone number go under "PhoneInfo" unencoded, one object in a one-element
        // array.
        String content = null;
        JSONObject request = buildBaseRequest(context, cmdId);
        if (request != null) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                obj.put("UserAccount", username);
                obj.put("MobilePhone", telnum);

                array.put(obj);
                request.put("PhoneInfo", array);
                content = request.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public static String buildEmailInfoRequest(Context context, String cmdId,
            String username, String emailAddr, String pwd) {
        // Uses the same field layout and "EmailInfo" key as buildEmailInfoRequestAlt and
        // buildEmailBindRequest, so the three produce identical JSON for the same arguments. Only
        // the cmdId passed in differs between uses.
        String content = null;
        JSONObject request = buildBaseRequest(context, cmdId);
        if (request != null) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                obj.put("UserAccount", username);
                obj.put("Email", emailAddr);
                obj.put("UserPwd", pwd);

                array.put(obj);
                request.put("EmailInfo", array);
                content = request.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public static String buildBindRequest(Context context, String cmdId,
            int type) {
        // Builds a one-element "BindedInfo" array from the bind type alone.
        String content = null;
        JSONObject base = buildBaseRequest(context, cmdId);
        if (base != null) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                // The int type becomes a string by concatenation (3 becomes "3"), unlike the
                // numeric Type in the delete builders. BindContent is always sent empty.
                obj.put("BindedType", type + "");
                obj.put("BindContent", "");
                array.put(obj);
                base.put("BindedInfo", array);
                content = base.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public static String buildDeleteSingleFileRequest(Context context,
            String cmdId, int type, String parFolderId, String fileId,
            String Path, String Name, int isrecycle) {
        // Deletes one entry. Path and name go through encodeGb2312Base64, while the IDs, type and
        // IsRecycle flag are sent as given.
        String content = null;
        JSONObject base = buildBaseRequest(context, cmdId);
        if (base != null) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                obj.put("Type", type);
                obj.put("ParFolderID", parFolderId);
                obj.put("FileID", fileId);
                obj.put("Path", encodeGb2312Base64(Path));
                obj.put("Name", encodeGb2312Base64(Name));
                obj.put("IsRecycle", isrecycle);
                // These three fields always carry fixed values in the request: an empty
                // DeleteTime, ResultCode -1 and an empty ErrorMsg.
                obj.put("DeleteTime", "");
                obj.put("ResultCode", -1);
                obj.put("ErrorMsg", "");
                array.put(obj);
                base.put("DeleteFile", array);
                content = base.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public static String buildDeleteSingleItemRequest(Context context,
            String cmdId, int type, String parFolderId, String fileId,
            String Path, String Name, int isrecycle) {
        // Produces exactly the same "DeleteFile" JSON as buildDeleteSingleFileRequest for the same
        // arguments.
        String content = null;
        JSONObject base = buildBaseRequest(context, cmdId);
        if (base != null) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                obj.put("Type", type);
                obj.put("ParFolderID", parFolderId);
                obj.put("FileID", fileId);
                obj.put("Path", encodeGb2312Base64(Path));
                obj.put("Name", encodeGb2312Base64(Name));
                obj.put("IsRecycle", isrecycle);
                obj.put("DeleteTime", "");
                obj.put("ResultCode", -1);
                obj.put("ErrorMsg", "");
                array.put(obj);
                base.put("DeleteFile", array);
                content = base.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public static String buildClientVersionRequest(Context context,
            String cmdId, String version) {
        // Sends the version string the caller passes. This can differ from the version name
        // buildBaseRequest already put in the header.
        String content = null;
        JSONObject base = buildBaseRequest(context, cmdId);
        if (base != null) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                obj.put("Version", version);
                array.put(obj);
                base.put("ClientVersionInfo", array);
                content = base.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public static String buildExtraUserInfoRequest(Context context,
            String cmdId, ExtraUserInfo info) {
        // The info argument must not be null: the resulting NullPointerException is not a
        // JSONException, so it escapes the catch.
        String content = null;
        JSONObject base = buildBaseRequest(context, cmdId);
        if (base != null) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                // Nickname, birth date, province, city and county are GB2312 Base64 encoded, while
                // Sex and Job are put as their getters return them. A null from an encoded getter
                // becomes an empty string instead of an error, because encodeGb2312Base64 catches
                // the failure.
                obj.put("Nickname", encodeGb2312Base64(info.getNickname()));
                obj.put("Sex", info.getSex());

                obj.put("DateOfBirth", encodeGb2312Base64(info.getDateOfBirth()));
                obj.put("Job", info.getJob());

                obj.put("Province", encodeGb2312Base64(info.getProvince()));
                obj.put("City", encodeGb2312Base64(info.getCity()));

                obj.put("County", encodeGb2312Base64(info.getCounty()));
                array.put(obj);
                base.put("ExtraUserInfo", array);
                content = base.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * 删除多个文件
     */
    public static String buildDeleteFileRequest(Context context, String cmdId,
            int type, List<UploadFile> list) {
        // Each UploadFile becomes one object in the "DeleteFile" array, in list order. All of them
        // share the same type and IsRecycle 0. An empty list yields an empty array. A null list
        // throws a NullPointerException that escapes, because only JSONException is caught.
        String content = null;
        JSONObject request = null;
        JSONArray array = null;
        try {
            request = RequestBuilder.buildBaseRequest(context, cmdId);
            if (request == null) {
                return content;
            }
            array = new JSONArray();
            for (int pos = 0; pos < list.size(); pos++) {
                JSONObject obj = new JSONObject();
                UploadFile file = list.get(pos);
                obj.put("Type", type);
                obj.put("ParFolderID", file.getFolderId());
                obj.put("FileID", file.getId());
                obj.put("Path", encodeGb2312Base64(file.getPath()));
                obj.put("Name", encodeGb2312Base64(file.getName()));
                obj.put("IsRecycle", 0);
                obj.put("DeleteTime", "");
                obj.put("ResultCode", -1);
                obj.put("ErrorMsg", "");
                array.put(obj);
            }
            request.put("DeleteFile", array);
            content = request.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 文件搜索
     */
    public static String buildFileSearchRequest(Context context, String cmdId,
            int opType, String keyword, String beginTime, String endTime,
            String folderId) {
        // Keyword is GB2312 Base64 encoded. BeginTime, EndTime and the folder ID are passed
        // through as strings; elsewhere in this class such times use 14-digit yyyyMMddHHmmss text.
        String content = null;
        JSONObject request = null;
        JSONArray array = null;
        try {
            request = RequestBuilder.buildBaseRequest(context, cmdId);
            if (request == null) {
                return content;
            }
            array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("OPType", opType);
            obj.put("Keyword", encodeGb2312Base64(keyword));
            obj.put("BeginTime", beginTime);
            obj.put("EndTime", endTime);
            obj.put("FolderID", folderId);
            array.put(obj);
            request.put("FileSearchCondition", array);
            content = request.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    public static String buildAllFileInfoCondition(Context context,
            String cmdId, int pageNumber, int numOfPage, int sortType, int sort) {
        // Builds a paged listing of all files under "ALLFInfoCondition". PageNumber, NumberofPage
        // and the two sort values are stored as ints with no range check, so zero or negative
        // values are sent unchanged.
        String content = null;
        JSONObject request = buildBaseRequest(context, cmdId);
        if (null != request) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                obj.put("PageNumber", pageNumber);
                obj.put("NumberofPage", numOfPage);
                obj.put("SortType", sortType);
                obj.put("Sort", sort);
                array.put(obj);
                request.put("ALLFInfoCondition", array);
                content = request.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * 文件搜索
     */
    public static String buildFInfoConditionRequest(Context context,
            String cmdId, int opType, String keyword, String beginTime,
            String endTime, int pageNumber, int numberOfPage, String folderId,
            int sortType, int sort) {
        // Combines the search fields of buildFileSearchRequest with paging and sorting fields
        // under "FInfoCondition". OPType is numeric here.
        String content = null;
        JSONObject request = null;
        JSONArray array = null;
        try {
            request = RequestBuilder.buildBaseRequest(context, cmdId);
            if (request == null) {
                return content;
            }
            array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("OPType", opType);
            obj.put("Keyword", encodeGb2312Base64(keyword));
            obj.put("BeginTime", beginTime);
            obj.put("EndTime", endTime);
            obj.put("PageNumber", pageNumber);
            obj.put("NumberofPage", numberOfPage);
            obj.put("FolderID", folderId);
            obj.put("SortType", sortType);
            obj.put("Sort", sort);
            array.put(obj);
            request.put("FInfoCondition", array);
            content = request.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 浏览文件夹
     */
    public static String buildFolderInfoConditionRequest(Context context,
            String cmdId, String folderid, int pageNumber, int numOfPage,
            int sortType, int sort) {
        String content = null;
        JSONObject request = buildBaseRequest(context, cmdId);
        if (null != request) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            // The all-zero 14-digit times have the same width as the yyyyMMddHHmmss strings used
            // elsewhere. Together with an empty OPType and Keyword, they fill the same
            // "FInfoCondition" shape as buildFInfoConditionRequest with the search fields left
            // empty or zeroed. OPType is an empty string here, not a number.
            String startTime = "00000000000000";
            String end = "00000000000000";
            try {
                obj.put("OPType", "");
                obj.put("Keyword", "");
                obj.put("BeginTime", startTime);
                obj.put("EndTime", end);
                obj.put("FolderID", folderid);
                obj.put("PageNumber", pageNumber);
                obj.put("NumberofPage", numOfPage);
                obj.put("SortType", sortType);
                obj.put("Sort", sort);
                array.put(obj);
                request.put("FInfoCondition", array);
                content = request.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * 文件搜索
     */
    public static String buildFileSearchByFolderRequest(Context context,
            String cmdId, String folderid) {
        String content = null;
        JSONObject request = buildBaseRequest(context, cmdId);
        if (null != request) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            // Uses the same zeroed times and empty OPType and Keyword as
            // buildFolderInfoConditionRequest, but under "FileSearchCondition" and without paging
            // or sorting fields.
            String startTime = "00000000000000";
            String end = "00000000000000";
            try {
                obj.put("OPType", "");
                obj.put("Keyword", "");
                obj.put("BeginTime", startTime);
                obj.put("EndTime", end);
                obj.put("FolderID", folderid);
                array.put(obj);
                request.put("FileSearchCondition", array);
                content = request.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * 文件信息
     */
    public static String buildFileInfoRequest(Context context, String cmdId,
            UploadFile fileinfo) {
        String content = null;
        JSONObject request = buildBaseRequest(context, cmdId);
        if (null != request) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                // Describes one file. Path and name are GB2312 Base64 text, Time is formatted by
                // TimeUtil with the 14-digit yyyyMMddHHmmss pattern, and Labels and Remarks go in
                // raw. buildFileModifyRequest, by contrast, encodes them.
                obj.put("ID", fileinfo.getId());
                obj.put("FolderID", fileinfo.getFolderId());
                obj.put("FilePath", encodeGb2312Base64(fileinfo.getPath()));
                obj.put("FileName", encodeGb2312Base64(fileinfo.getName()));
                obj.put("FileSize", fileinfo.getSize());
                obj.put("BlockCount", fileinfo.getBlockCount());
                obj.put("Time",
                        TimeUtil.formatTime(fileinfo.getTime(), "yyyyMMddHHmmss"));
                obj.put("VertifyCode", fileinfo.getVerifyCode());
                obj.put("ResultCode", -1);
                obj.put("ErrorMsg", "");
                obj.put("Labels", fileinfo.getLabels());
                obj.put("Remarks", fileinfo.getRemarks());
                obj.put("PicExtend", fileinfo.getPicExtend());
                // The picture bytes are Base64 encoded with line wrapping. If encoding throws,
                // encodeBase64Wrapped returns null, and org.json's put with a null value removes
                // the key, so "PicContent" would be missing rather than empty.
                obj.put("PicContent", encodeBase64Wrapped(fileinfo.getPicContent()));
                array.put(obj);
                request.put("FileInfo", array);
                content = request.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * 下载文件详细信息
     */
    public static String buildDownloadFileRequest(Context mContext,
            String cmdId, String fileid, String parFolderId, String filePath,
            String fileName) {
        String content = null;
        JSONObject request = buildBaseRequest(mContext, cmdId);
        if (null != request) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                // The ID and folder ID go in raw, and the path and name as GB2312 Base64, under
                // "DownFInfo". This is the same per-entry shape buildDownFileInfoListRequest emits
                // for each list item.
                obj.put("ID", fileid);
                obj.put("FolderID", parFolderId);
                obj.put("Path", encodeGb2312Base64(filePath));
                obj.put("Name", encodeGb2312Base64(fileName));
                array.put(obj);
                request.put("DownFInfo", array);
                content = request.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * 修改文件夹/文件
     */
    public static String buildFileModifyRequest(Context context, String cmdId,
            String fileid, String parfolderid, String path, String name,
            String label, String remark, String checked) {
        String content = null;
        JSONObject request = buildBaseRequest(context, cmdId);
        if (null != request) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                obj.put("ID", fileid);
                obj.put("FolderID", parfolderid);
                obj.put("FilePath", encodeGb2312Base64(path));
                obj.put("FileName", encodeGb2312Base64(name));
                // Labels and remarks are GB2312 Base64 encoded here, as are path and name.
                // CheckFName is passed through as the caller's string.
                obj.put("Labels", encodeGb2312Base64(label));
                obj.put("Remarks", encodeGb2312Base64(remark));
                obj.put("CheckFName", checked);
                array.put(obj);
                request.put("FileModifyInfo", array);
                content = request.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * 多个文件信息
     */
    public static String buildFileInfoListRequest(Context context,
            String cmdId, ArrayList<UploadFile> list) {
        String content = null;
        JSONObject request = buildBaseRequest(context, cmdId);
        if (request == null) {
            return content;
        }
        // Unlike most builders, this one catches any Exception. A null list, a null element or a
        // failing getter therefore makes the whole call return null instead of throwing. One
        // "FileInfo" object is emitted per element in iteration order, with the same fields as
        // buildFileInfoRequest.
        try {
            JSONArray array = new JSONArray();
            for (Iterator<UploadFile> itr = list.iterator(); itr.hasNext();) {
                JSONObject obj = new JSONObject();
                UploadFile fileinfo = itr.next();
                obj.put("ID", fileinfo.getId());
                obj.put("FolderID", fileinfo.getFolderId());
                obj.put("FilePath", encodeGb2312Base64(fileinfo.getPath()));
                obj.put("FileName", encodeGb2312Base64(fileinfo.getName()));
                obj.put("FileSize", fileinfo.getSize());
                obj.put("BlockCount", fileinfo.getBlockCount());
                obj.put("Time",
                        TimeUtil.formatTime(fileinfo.getTime(), "yyyyMMddHHmmss"));
                obj.put("VertifyCode", fileinfo.getVerifyCode());
                obj.put("ResultCode", -1);
                obj.put("ErrorMsg", "");
                obj.put("Labels", fileinfo.getLabels());
                obj.put("Remarks", fileinfo.getRemarks());
                obj.put("PicExtend", fileinfo.getPicExtend());
                obj.put("PicContent", encodeBase64Wrapped(fileinfo.getPicContent()));
                array.put(obj);
            }
            request.put("FileInfo", array);
            content = request.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 下载文件夹/文件
     */
    public static String buildDownFileInfoListRequest(Context context,
            String cmdId, ArrayList<CloudFile> list) {
        String content = null;
        JSONObject request = buildBaseRequest(context, cmdId);
        if (request == null) {
            return content;
        }
        // Uses the same catch-all handling as buildFileInfoListRequest. Each CloudFile contributes
        // its ID, folder ID and encoded path and name to "DownFInfo". An empty list yields an
        // empty array.
        try {
            JSONArray array = new JSONArray();
            for (Iterator<CloudFile> itr = list.iterator(); itr.hasNext();) {
                JSONObject obj = new JSONObject();
                CloudFile fileinfo = itr.next();
                obj.put("ID", fileinfo.getId());
                obj.put("FolderID", fileinfo.getFolderId());
                obj.put("Path", encodeGb2312Base64(fileinfo.getPath()));
                obj.put("Name", encodeGb2312Base64(fileinfo.getName()));
                array.put(obj);
            }
            request.put("DownFInfo", array);
            content = request.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 删除多个文件夹/文件
     */
    public static String buildDeleteItemsRequest(Context context,
            String cmdId, int type, List<CloudFile> list) {
        String content = null;
        JSONObject request = null;
        JSONArray array = null;
        // Mirrors buildDeleteFileRequest for CloudFile items: one "DeleteFile" entry each, with
        // the shared type and IsRecycle fixed at 0. Only JSONException is caught, so a null list
        // or element throws.
        try {
            request = RequestBuilder.buildBaseRequest(context, cmdId);
            if (request == null) {
                return content;
            }
            array = new JSONArray();
            for (int pos = 0; pos < list.size(); pos++) {
                JSONObject obj = new JSONObject();
                CloudFile file = list.get(pos);
                obj.put("Type", type);
                obj.put("ParFolderID", file.getFolderId());
                obj.put("FileID", file.getId());
                obj.put("Path", encodeGb2312Base64(file.getPath()));
                obj.put("Name", encodeGb2312Base64(file.getName()));
                obj.put("IsRecycle", 0);
                obj.put("DeleteTime", "");
                obj.put("ResultCode", -1);
                obj.put("ErrorMsg", "");
                array.put(obj);
            }
            request.put("DeleteFile", array);
            content = request.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 短信信息
     */
    public static String buildSmsRequest(Context context, String cmdId,
            ListRequest request) {
        String content = null;
        JSONObject base = buildBaseRequest(context, cmdId);
        if (null != base) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            // All six SMS fields are taken from the ListRequest getters without encoding.
            // buildSmsInfoRequest builds the identical "SMSInfo" payload from the same getters.
            try {
                obj.put("Receive", request.getReceive());
                obj.put("VerifyCode", request.getVerifyCode());
                obj.put("SMSType", request.getSmsType());
                obj.put("ToolType", request.getToolType());
                obj.put("UserAccount", request.getUserAccount());
                obj.put("ExitsMBPhone", request.getExitsMbPhone());
                array.put(obj);
                base.put("SMSInfo", array);
                content = base.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public static String buildSmsInfoRequest(Context context, String cmdId,
            ListRequest info) {
        String content = null;
        JSONObject base = buildBaseRequest(context, cmdId);
        if (null != base) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                obj.put("Receive", info.getReceive());
                obj.put("VerifyCode", info.getVerifyCode());
                obj.put("SMSType", info.getSmsType());
                obj.put("ToolType", info.getToolType());
                obj.put("UserAccount", info.getUserAccount());
                obj.put("ExitsMBPhone", info.getExitsMbPhone());
                array.put(obj);
                base.put("SMSInfo", array);
                content = base.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public static String buildHeadInfoRequest(Context context, String cmdId,
            HeadInfo info) {
        String content = null;
        JSONObject base = buildBaseRequest(context, cmdId);
        if (null != base) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            // PicContent is placed as the getter returns it, with no Base64 step in this method.
            // The file builders, by contrast, encode picture bytes themselves.
            try {
                obj.put("PicExtend", info.getPicExtend());
                obj.put("PicContent", info.getPicContent());
                obj.put("UserID", info.getUserId());

                array.put(obj);
                base.put("HeadInfo", array);
                content = base.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public static String buildBaseRequestString(Context context,
            String cmdId) {
        // Serialises only cmdid, version and logtype, for commands with no payload.
        // buildCommandRequestString and buildEmptyRequestString return the same string for the
        // same arguments.
        JSONObject object = buildBaseRequest(context, cmdId);
        return object == null ? null : object.toString();
    }

    public static String buildCommandRequestString(Context context,
            String cmdId) {
        JSONObject object = buildBaseRequest(context, cmdId);
        return object == null ? null : object.toString();
    }

    public static String buildEmptyRequestString(Context context,
            String cmdId) {
        JSONObject object = buildBaseRequest(context, cmdId);
        return object == null ? null : object.toString();
    }

    // 修改密码(请求)
    public static String buildChangePwdRequest(Context context,
            String cmdId, String newPwd, String oldPwd) {
        String content = null;
        JSONObject base = buildBaseRequest(context, cmdId);
        if (null != base) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            // The old and new passwords are sent as given under "PwdInfo", with no encoding.
            try {
                obj.put("UserNewPwd", newPwd);
                obj.put("OldPwd", oldPwd);
                array.put(obj);
                base.put("PwdInfo", array);
                content = base.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    // 新密码修改(请求)
    public static String buildNewPasswordRequest(Context context,
            String cmdId, String phoneNum, String newPassword) {
        String content = null;
        JSONObject base = buildBaseRequest(context, cmdId);
        if (null != base) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            // Pairs the new password with a phone number instead of the old password, under
            // "NewPwdInfo".
            try {
                obj.put("UserNewPwd", newPassword);
                obj.put("MobilePhone", phoneNum);
                array.put(obj);
                base.put("NewPwdInfo", array);
                content = base.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    // 意见反馈(请求)
    public static String buildFeedbackRequest(Context context,
            String cmdId, String summary, String username) {
        String content = null;
        JSONObject base = buildBaseRequest(context, cmdId);
        if (null != base) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            // ClientVersion is the fixed text "1.00.000" and ClientType the number 2, independent
            // of the version name buildBaseRequest reads from the app. Only the message text is
            // GB2312 Base64 encoded.
            try {
                obj.put("ClientVersion", "1.00.000");
                obj.put("ClientType", 2);
                obj.put("Message", encodeGb2312Base64(summary));
                obj.put("UserID", username);
                array.put(obj);
                base.put("FeedbackInfo", array);
                content = base.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public static String buildEmailInfoRequestAlt(Context context,
            String cmdId, String username, String email, String newPassword) {
        String content = null;
        JSONObject base = buildBaseRequest(context, cmdId);
        if (null != base) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            // Produces the same "EmailInfo" JSON as buildEmailInfoRequest for the same arguments.
            try {
                obj.put("UserAccount", username);
                obj.put("Email", email);
                obj.put("UserPwd", newPassword);
                array.put(obj);
                base.put("EmailInfo", array);
                content = base.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public static String buildEmailBindRequest(Context context,
            String cmdId, String username, String email, String password) {
        String content = null;
        JSONObject base = buildBaseRequest(context, cmdId);
        if (null != base) {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            // Produces the same "EmailInfo" JSON as buildEmailInfoRequest for the same arguments.
            try {
                obj.put("UserAccount", username);
                obj.put("Email", email);
                obj.put("UserPwd", password);
                array.put(obj);
                base.put("EmailInfo", array);
                content = base.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public static String readWlanMacAddress() {
        // Returns the first line of the wlan0 address file, trimmed, by running cat in a child
        // process. The result stays empty if the command fails with an IOException or prints
        // nothing.
        String result = "";
        String line = "";
        java.lang.Process pro = null;
        LineNumberReader rdr = null;
        try {
            pro = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");
            InputStreamReader reader = new InputStreamReader(pro
                    .getInputStream());
            rdr = new LineNumberReader(reader);
            // line starts as an empty string, so the first pass always reads. Either outcome of
            // that read ends the loop: a non-null line breaks at once, and a null one breaks on
            // the next check. So at most one line is read.
            do {
                if (line == null) {
                    break;
                }
                line = rdr.readLine();
                if (line != null) {
                    result = line.trim();
                    break;
                }
            } while (true);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader and destroying the process in finally releases the child process
            // even when reading failed.
            if (rdr != null) {
                try {
                    rdr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pro != null) {
                pro.destroy();
            }
        }
        return result;
    }

    /**
     * 读取登录日志的当前系统时间
     * 
     * @return
     */
    public static String currentTimestamp() {
        // A new SimpleDateFormat is made per call, so no instance of that non-thread-safe class is
        // shared between threads. The output is 14 digits (year, month, day, hour, minute, second)
        // in the device's default time zone.
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(date);
    }

    /**
     * base64 编码
     */
    public static String encodeBase64Wrapped(byte[] buf) {
        String content = null;
        try {
            // Base64.DEFAULT inserts line breaks in long output. A failure is printed and null
            // returned, unlike encodeBase64NoWrap, which returns an empty string.
            content = Base64.encodeToString(buf, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * base64解码
     */
    public static byte[] decodeBase64OrNull(String content) {
        byte[] data = null;
        // Null and empty input return null without calling the decoder. Malformed Base64 makes
        // decode throw IllegalArgumentException, which is caught and also gives null.
        if (null != content && !content.equals("")) {
            try {
                data = Base64.decode(content, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 把字节数组进行Base64编码，不回车
     */
    public static String encodeBase64NoWrap(byte[] data) {
        String content = "";
        try {
            // NO_WRAP keeps the result on one line. This matters in buildBlockInfoText, where CRLF
            // separates the sections.
            content = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Base64编码
     */
    public static String encodeGb2312Base64(String content) {
        String s = "";
        try {
            // A null argument makes getBytes throw. The catch turns this, like any other failure,
            // into an empty string, so callers receive "" rather than an exception.
            byte[] b = content.getBytes("gb2312");
            s = Base64.encodeToString(b, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * base64解码
     */
    public static String decodeGb2312Base64(String content) {
        String str = "";
        try {
            // Reverses encodeGb2312Base64: Base64 decode, then read the bytes as GB2312. Null or
            // malformed input yields an empty string.
            byte[] temp2Byte = Base64.decode(content, Base64.DEFAULT);
            str = new String(temp2Byte, "gb2312");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * base64解码
     */
    public static byte[] decodeBase64NoWrap(String content) {
        byte[] datas = null;
        try {
            // There is no null or empty check here, unlike decodeBase64OrNull. Any exception from
            // decode is caught and null is returned.
            datas = Base64.decode(content, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * 构造上传块信息文本
     */
    public static String buildBlockInfoText(String fileid, String folderid,
            int type, int index, int size, byte[] data, int codeResult,
            byte[] checksum, String version) {
        String content = null;
        try {
            // Layout: "PSBLOCK", an empty line, "BlockInfo", one line of tab-separated fields, an
            // empty line, "VersionInfo", then "Version" and a tab followed by the version and a
            // trailing NUL character. Lines end in CRLF. The fields carry no names, only
            // positions, so their order must stay fixed.
            StringBuffer buffer = new StringBuffer();
            buffer.append("PSBLOCK");
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append("BlockInfo");
            buffer.append("\r\n");
            buffer.append(fileid + "\t");
            buffer.append(folderid + "\t");
            buffer.append(type + "\t");
            buffer.append(index + "\t");
            buffer.append(size + "\t");
            // The block data is turned into text with the platform default charset. A null data
            // array makes the String constructor throw, which is caught below, so the method
            // returns null.
            buffer.append(new String(data) + "\t");
            buffer.append(codeResult + "\t");
            // The checksum goes through encodeBase64NoWrap, so a failure there leaves an empty
            // field rather than making the result null.
            buffer.append(encodeBase64NoWrap(checksum));
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append("VersionInfo");
            buffer.append("\r\n");
            buffer.append("Version\t");
            // A null version is appended as the text "null", because string concatenation converts
            // it.
            buffer.append(version + "\0");
            content = buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 构造下载块信息文本
     */
    public static String buildDownBlockInfoText(DownBlockInfo blockInfo,
            String version) {
        String content = null;
        try {
            // This is the download counterpart of buildBlockInfoText, using "PDBLOCK" and
            // "DownBInfo" with the same CRLF and tab layout. It has no size or data fields, and
            // the checksum is appended through its string form without Base64 encoding here. A
            // null blockInfo throws inside the try, so the method returns null.
            StringBuffer buffer = new StringBuffer();
            buffer.append("PDBLOCK");
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append("DownBInfo");
            buffer.append("\r\n");
            buffer.append(blockInfo.getFileId() + "\t");
            buffer.append(blockInfo.getFolderId() + "\t");
            buffer.append(blockInfo.getType() + "\t");
            buffer.append(blockInfo.getBlockIndex() + "\t");
            buffer.append(blockInfo.getResultCode() + "\t");
            buffer.append(blockInfo.getChecksum());
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append("VersionInfo");
            buffer.append("\r\n");
            buffer.append("Version\t");
            buffer.append(version + "\0");
            content = buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
}
