/*
 * Holds process-wide state for the app: login details, paging values and a cached RC2 key, all
 * kept in fields of the Application instance that components reach through getters and setters.
 * onCreate fills the key fields through initCrypto before registering the crash handler. Several
 * fields are read back under more than one name: account serves three user getters, serverPort
 * serves both transfer limits, offset serves orientation and timeout serves the countdown. A
 * setter therefore changes every getter that reads the same field.
 */
package com.torlara.truth315.application;

import android.app.Application;

import com.torlara.truth315.httpmanager.Crypt2;
import com.torlara.truth315.util.CrashHandler;

/**
 * 
 * 全局数据
 *
 */
public class MyApplication extends Application {
    /**
     * These static flags belong to the class, not the instance, so they keep their values for the
     * whole process and no method here resets them.
     */
    public static boolean debugEnabled = false;
    public static boolean sslEnabled = false;
    public static boolean cacheEnabled = false;
    /**
     * Writing this through setServerPort also changes getMaxUploadCount and getMaxDownloadCount,
     * which return the same field.
     */
    private int serverPort;
    private boolean loggedIn = false;
    private boolean autoLogin = false;
    private String account;
    private int retryCount;
    private String password;
    private int timeout;
    /**
     * Starts at -1, so getFaceMatchCount returns -1 until setPageIndex has been called, because
     * both read pageIndex.
     */
    private int pageSize = -1;
    private int pageIndex = -1;
    private boolean rememberMe = false;
    // Session ID
    private String sessionId;
    public String deviceId;
    /**
     * Starts at -1, so getOrientation returns -1 until setOffset or setOrientation writes a value.
     */
    private int offset = -1;
    private Crypt2 crypt2;
    /**
     * RC2密钥
     */
    private byte[] rc2Key;
    /**
     * RC2密钥字符串（GB2312编码）
     */
    private String rc2KeyString;
    
    /**
     * Turns the key bytes from Crypt2 into a GB2312 string and then encodes that string back to
     * bytes, so rc2Key is always the GB2312 encoding of rc2KeyString. If any step throws, the
     * trace is printed and any field not yet assigned keeps its old value, which is null on the
     * first call.
     */
    public void initCrypto() {
        try {
            crypt2 = new Crypt2();
            byte[] key = crypt2.getRc2Key();
            rc2KeyString = new String(key, "GB2312");
            rc2Key = rc2KeyString.getBytes("GB2312");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getAccount() {
        return this.account;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public String getPassword() {
        return this.password;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }

    public int getServerPort() {
        return this.serverPort;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public byte[] getRc2Key() {
        return rc2Key;
    }

    public String getRc2KeyString() {
        return rc2KeyString;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public boolean isRememberMe() {
        return this.rememberMe;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * 通话录音列表的启动标志
     */
    public static boolean systemStart = false;
    /**
     * 有新的传输任务
     */
    private boolean newTransferFlag;

    // account holds the UserId, the user name the local tables are keyed by
    public String getUserId() {
        return this.account;
    }

    public String getUserName() {
        return this.account;
    }

    public String getUsername() {
        return this.account;
    }

    // pageIndex holds the last face comparison result
    public int getFaceMatchCount() {
        return this.pageIndex;
    }

    // serverPort holds the number of transfers that may run at once
    public int getMaxUploadCount() {
        return this.serverPort;
    }

    /**
     * Reads the same field as getMaxUploadCount, so the upload and download limits are always
     * equal.
     */
    public int getMaxDownloadCount() {
        return this.serverPort;
    }

    // offset holds the camera orientation
    public int getOrientation() {
        return this.offset;
    }

    public void setOrientation(int orientation) {
        this.offset = orientation;
    }

    // timeout holds the seconds left of the verify code countdown (TimerService), read as getTimeout() too
    public void saveLeftTime(int leftTime) {
        this.timeout = leftTime;
    }

    public int getRemainingSeconds() {
        return this.timeout;
    }

    public void setNewTransferFlag(boolean newTransferFlag) {
        this.newTransferFlag = newTransferFlag;
    }
    
    /* (non-Javadoc)
     * @see android.app.Application#onCreate()
     */
    @Override
    public void onCreate() {
        // Application.onCreate runs before any activity or service of the app is created, so the
        // key fields are already filled when those components call getRc2Key.
        super.onCreate();
        // 初始化加密密钥
        initCrypto();
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler  
        crashHandler.init(getApplicationContext());  
    }
}
