/*
 * Declares native routines for RSA and RC2 encryption, packet checksums, file IDs and file
 * verification codes, all provided by a library that is loaded once when the class is first
 * initialised.
 */
package com.torlara.truth315.httpmanager;

public class Crypt2 {

  static {
    // If the library cannot be loaded, this throws UnsatisfiedLinkError during class
    // initialisation, before any native method can run.
    System.loadLibrary("crypt_zjb");
  }
  public native void rsaEncrypt(int len, byte[] bsrc, byte[] buffer);
  
  public native byte getChecksum(byte[] packet, int length);
  
  public native byte[] rc2Encrypt(byte[] pbAllBuff, byte[] pbKeyBuffer, int nBlockCount);
  
  public native byte[] rc2Dencrypt(byte[] pbAllBuff, int nBlockCount, byte[] pbKeyBuffer);
  
  public native byte[] getRc2Key();

  public native byte[] GenerateFileID( byte[] pbFileHashHex,byte[] pbRand,byte[] strFileID );
  
  //生成块文件校验码
  public native byte[] getFileBlockVertifyCode( byte[] buffer, int nLen,byte[] strFileMd5);
  
  //生成文件验证码
  public native byte[] getFileVertifyCode(byte[] pbFileName, byte[] pbGuid,
		  byte[] strCreateTime_vc_22, byte[] pb_account);
}
