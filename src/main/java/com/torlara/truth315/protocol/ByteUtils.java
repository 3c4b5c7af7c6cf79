/*
 * Byte helpers for the binary protocol: a checksum built from bytes at fixed positions, a 7-bit
 * variable-length integer encoder and decoder, and a big-endian bytes-to-int conversion.
 * MessageParser checks packet content with the checksum, reads segment lengths with decodeVarint
 * and turns segment values into ints with bytesToInt.
 */
package com.torlara.truth315.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ByteUtils
{
	// 计算校验码：取若干固定位置字节之和后取反
	public static byte checksum(byte[] data)
	{
		int temp = 0;
		int length = data.length - 1;
		
		// Only indices 1, 11, 101, 1001 and 10001 are summed, as many as the array reaches; a
		// 20-byte array (length 19) sums data[1] and data[11]. Bytes are signed, so the sum can be
		// negative, and arrays of 0, 1 or at least 100002 bytes keep temp at 0 and yield 0xFF.
		if (length >= 1 && length < 11)
		{	
			temp = data[1];
		}
		
		else if (length >= 11 && length < 101)
		{
			temp = data[1] + data[11];
		}
		
		else if (length >= 101 && length < 1001)
		{
			temp = data[1] + data[11] + data[101];
		}
		
		else if (length >= 1001 && length < 10001)
		{
			temp = data[1] + data[11] + data[101] + data[1001];
		}
		
		else if (length >= 10001 && length < 100001)
		{
			temp = data[1] + data[11] + data[101] + data[1001] + data[10001];
		}
		
		// Only the low 8 bits of the inverted sum survive the cast.
		return (byte) (~temp & 0xFF);
	}
	
	
	// 验证校验码
	public static boolean verifyChecksum(byte checksum, byte[] data)
	{
		return (checksum == checksum(data));
	}
	
	
	// 变长编码
	public static byte[] encodeVarint(int length) throws IOException
	{
		byte b = 0;
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		do 
		{
			// 取低7位
			b = (byte) (length % 128);

			length = length / 128;

			// 更高位数据不为0，则置位最高位
			if (length > 0)
			{
				b = (byte) (b | 0x80);
			}

			bos.write(b);
		} 
		while (length > 0);

		byte[] newBytes = bos.toByteArray();

		bos.close();
		
		return newBytes;
	}
	
	
	// 变长解码
	public static int decodeVarint(byte[] data) throws IOException
	{
		int sum = 0;
		int i = 1;
		int p = 0;
		
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		
		do
		{
			p = bis.read();
			// Each byte adds its low 7 bits times 128 to the power of its position, so 0xAC 0x02
			// gives 44 + 2*128 = 300; the loop stops at the first byte with the high bit clear,
			// and any later bytes are ignored.
			sum += (p & 0x7F) * i;
			i *= 128;
		}
		while ((p & 0x80) != 0);
		
		bis.close();
		
		return sum;
	}
	
	
	// 字节转整数
	public static int bytesToInt(byte[] bytes)
	{
		int value = 0;
		
		for (int i = 0; i < bytes.length; i++)
		{
			// Big-endian: {0x01, 0x02} gives 258; an empty array gives 0, and with more than four
			// bytes only the last four count.
			value = value << 8 | bytes[i] & 0xFF;
		}
		
		return value;
	}
}
