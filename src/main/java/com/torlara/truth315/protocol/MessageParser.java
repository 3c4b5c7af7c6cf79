/*
 * Reads framed messages from a stream and decodes them into HashMaps. readPacket first collects a
 * 16-byte header, takes the body length from its bytes 4 to 7 (low byte first), then reads exactly
 * that many more bytes. parse takes such a packet, drops the header, checks the body's start
 * marker 0x03, checksum and end marker 0x04 in parseHeader, then dispatches on the operation byte
 * to a per-type parser. Each per-type parser walks tag-length-value segments through readSegment,
 * which hands back one segment's data plus the remaining bytes for the next call, so segments must
 * appear in the expected tag order.
 */
package com.torlara.truth315.protocol;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class MessageParser
{
	// 解析二进制数据
	public static HashMap parse(byte[] data) throws UnsupportedEncodingException
	{
		// Expects the whole packet as readPacket returns it, header included; fewer than 16 bytes
		// makes the array allocation throw.
		byte[] newData = stripHeader(data);
		HashMap hashMap = parseHeader(newData);
		// The "order" and "content" keys are the ones parseHeader fills; the Byte cast unboxes to
		// the byte parseByOrder takes.
		return parseByOrder((Byte)hashMap.get("order"), (byte[])hashMap.get("content"));
	}
	
	
	// 从输入流中读取1个消息
	public static byte[] readPacket(InputStream in) throws IOException
	{
		boolean isGetLength = false;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		byte buf[] = new byte[1024];
		// Starts at the header size; once the header is in, it becomes 16 plus the body length.
		int needByteCount = 16;
		
		while (true)
		{
			// Capping each read at the bytes still missing keeps the next packet's bytes in the
			// stream.
			int readByteCount = in.read(buf, 0, Math.min(buf.length, needByteCount - bos.size()));
			
			// A stream ending mid-packet drops the partial data and signals end of stream.
			if (readByteCount < 0)
			{
				bos.close();
				
				throw new EOFException();
			}
			
			bos.write(buf, 0, readByteCount);
			
			if (bos.size() == needByteCount)
			{
				if (isGetLength)
				{
					byte[] data = bos.toByteArray();

					bos.close();
					
					return data;
				}
				
				byte[] data = bos.toByteArray();
			
				// Bytes 4 to 7 are reversed so the big-endian bytesToInt reads them low byte
				// first: 0x10 0x00 0x00 0x00 gives 16.
				byte[] length = {data[7], data[6], data[5], data[4]};
				
				int bodyLength = ByteUtils.bytesToInt(length);
				
				// A set top bit in byte 7 gives a negative length; the upper bound keeps 16 +
				// bodyLength from overflowing.
				if (bodyLength < 0 || bodyLength > Integer.MAX_VALUE - 16)
				{
					bos.close();
					
					throw new IOException("Invalid packet length: " + bodyLength);
				}
			
				// With a zero body length the next read asks for 0 bytes, the size stays 16 and
				// the header alone is returned.
				needByteCount = 16 + bodyLength;
				
				isGetLength = true;
			}
		}
	}
	
	
	// 读取页眉之后的内容
	private static byte[] stripHeader(byte[] data)
	{
		byte[] newData = new byte[data.length - 16];
		
		System.arraycopy(data, 16, newData, 0, data.length - 16);
			
		return newData;
	}
	
	
	// 解析页眉
	private static HashMap parseHeader(byte[] data)
	{
		try
		{
			int index = 0;

			// 开始标志
			byte dataStart = data[index];
			
			index++;
			
			// 保留字段
			byte reserved = data[index];
			
			index++;

			// 操作字
			byte order = data[index];
			
			index++;

			// 描述长度
			byte descLength = data[index];
			
			index++;

			// 描述内容
			byte[] desc = new byte[descLength];
			System.arraycopy(data, index, desc, 0, descLength);

			index += desc.length;

			// 明文校验码
			byte checkCode = data[index];
			
			index ++;
			
			// 正文内容
			byte[] content = new byte[data.length - (index + 1)];
			System.arraycopy(data, index, content, 0, data.length - (index + 1));

			// index now points at the last byte, the end marker.
			index += content.length;

			// 正文结束标志
			byte dataEnd = data[index];

			// 验证开始标志
			if (dataStart != 0x03)
			{
				// These checks run only after all fields are sliced, so a body too short for its
				// fields fails with an index error first.
				throw new Exception("\u6b63\u6587\u5f00\u59cb\u6807\u5fd7\u9519\u8bef");
			}

			// 验证校验码
			if (!ByteUtils.verifyChecksum(checkCode, content))
			{
				throw new Exception("\u660e\u6587\u6821\u9a8c\u7801\u9519\u8bef");
			}

			// 验证结束标志
			if (dataEnd != 0x04)
			{
				throw new Exception("\u6b63\u6587\u7ed3\u675f\u6807\u5fd7\u9519\u8bef");
			}

			HashMap hashMap = new HashMap();
			
			hashMap.put("order", order);
			hashMap.put("content", content);

			return hashMap;
		}
		catch(Throwable e)
		{
			// Any failure, index errors included, leaves unchanged through rethrow, which needs no
			// throws clause here.
			throw rethrow(e);
		}
	}
	
	// 根据不同的操作字分解相应的数据
	private static HashMap parseByOrder(byte order, byte[] content) throws UnsupportedEncodingException
	{
		// 创建哈希表并添加"order"成员
		HashMap hashMap = new HashMap();
		// "order" is always present; an unknown operation byte yields a map holding only it.
		hashMap.put("order", order);
		
		// 根据操作字分解数据
		switch (order) 
		{
			case 0x04:
				hashMap.putAll(parseServerInfo(content));
			
				break;
				
			// The cast is needed because 0x86 as an int is 134, outside the byte range a byte
			// switch label must fit; 0x86 and 0x82 lead to parsers with identical logic.
			case (byte) 0x86:

				hashMap.putAll(parseCodeDescMessage(content));
			
				break;
				
			case (byte) 0x85:
			
				hashMap.putAll(parseCompressMessage(content));
			
				break;

			case (byte) 0x82:
		        
				hashMap.putAll(parseCodeMessage(content));
			
				break;
				
			default:
			
				break;
		}
		
		return hashMap;
	}
	
	
	// 读取数据
	private static HashMap readSegment(byte[] data, byte tag)
	{
		try
		{
			// 字段标号
			byte dataTag = data[0];

			// Everything after the tag byte: the varint length, the data, then any later segments.
			byte[] tempBytes = new byte[data.length - 1];
			System.arraycopy(data, 1, tempBytes, 0, data.length - 1);

			// 数据长度
			int dataLength = ByteUtils.decodeVarint(tempBytes);
			// Number of varint bytes, derived back from the decoded value: 100 takes 1 byte, 300
			// takes 2; values above 268435455 leave it at 0.
			int length = 0;
		
			// 变长编码的字节数
			if(dataLength >=0 && dataLength <= 127)
			{
				length = 1;
			}
			else if(dataLength >=128 && dataLength <= 16383)
			{
				length = 2;
			}
			else if(dataLength >=16384 && dataLength <= 2097151)
			{
				length = 3;
			}
			else if(dataLength >=2097152 && dataLength <= 268435455)
			{
				length = 4;
			}
			
			// 数据
			byte[] data1 = new byte[dataLength];
			// For tag 0x01 followed by 0x03, a, b, c, rest, data is a, b, c and left is rest.
			System.arraycopy(tempBytes, length, data1, 0, dataLength);
		
			byte[] tempBytes1 = new byte[tempBytes.length - length - dataLength];
			System.arraycopy(tempBytes, length + dataLength, tempBytes1, 0, tempBytes.length - length - dataLength);

			// 验证字段标号
			if (tag != dataTag)
			{
				throw new Exception("\u6570\u636e\u4f53\u6807\u53f7\u9519\u8bef");
			}

			HashMap hashMap = new HashMap();
			hashMap.put("data", data1);
			// left is empty when this was the last segment.
			hashMap.put("left", tempBytes1);
		
			return hashMap;
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}
	
	
	/**
	 * Reads segments tagged 1 to 7 in that order, each call passing the remaining bytes to the
	 * next; strings are decoded as GB2312, and bytes after tag 7 are ignored.
	 */
	private static HashMap parseServerInfo(byte[] data) throws UnsupportedEncodingException
	{ 
		HashMap hashMap = new HashMap();
		
		byte tag;
		
		// 数据内容
		byte[] data1;
		
		// 剩余字节
		byte[] tempBytes = null;
		
		// 消息ID
		tag = 0x01;
		HashMap hashMap1 = readSegment(data, tag);
		data1 = (byte[])hashMap1.get("data");
		tempBytes = (byte[])hashMap1.get("left");
		hashMap.put("msgId", new String(data1, "GB2312"));

		// IP地址
		tag = 0x02;
		hashMap1 = readSegment(tempBytes, tag);
		data1 = (byte[])hashMap1.get("data");
		tempBytes = (byte[])hashMap1.get("left");
		hashMap.put("ip", new String(data1, "GB2312"));

		// 端口号
		tag = 0x03;
		hashMap1 = readSegment(tempBytes, tag);
		data1 = (byte[])hashMap1.get("data");
		tempBytes = (byte[])hashMap1.get("left");
		// 端口号为低字节在前，倒序后再转换
		byte[] portBytes = new byte[data1.length];
		// The port arrives low byte first, so it is reversed before the big-endian conversion:
		// 0x90 0x1F becomes 0x1F90, i.e. 8080.
		for (int i = 0; i < data1.length; i++)
		{
			portBytes[i] = data1[data1.length - 1 - i];
		}
		hashMap.put("port", ByteUtils.bytesToInt(portBytes));

		// 消息类型
		tag = 0x04;
		hashMap1 = readSegment(tempBytes, tag);
		data1 = (byte[])hashMap1.get("data");
		tempBytes = (byte[])hashMap1.get("left");
		hashMap.put("msgType", ByteUtils.bytesToInt(data1));

		// 消息C类
		tag = 0x05;
		hashMap1 = readSegment(tempBytes, tag);
		data1 = (byte[])hashMap1.get("data");
		tempBytes = (byte[])hashMap1.get("left");
		hashMap.put("msgCType", ByteUtils.bytesToInt(data1));

		// 是否要求发送PushAck
		tag = 0x06;
		hashMap1 = readSegment(tempBytes, tag);
		data1 = (byte[])hashMap1.get("data");
		tempBytes = (byte[])hashMap1.get("left");
		hashMap.put("pushAck", ByteUtils.bytesToInt(data1));

		// 消息标题
		tag = 0x07;
		hashMap1 = readSegment(tempBytes, tag);
		data1 = (byte[])hashMap1.get("data");
		tempBytes = (byte[])hashMap1.get("left");
		// The title segment holds Base64 text, decoded to bytes before the GB2312 conversion.
		data1 = Base64.decode(data1, Base64.DEFAULT);
		hashMap.put("title", new String(data1, "GB2312"));
		
		return hashMap;
	}
	
	
	/**
	 * Reads tags 1 to 3 in order; isCompress is only stored in the map, and msg always goes
	 * through Base64 and GB2312 decoding.
	 */
	private static HashMap parseCompressMessage(byte[] data) throws UnsupportedEncodingException
	{
		HashMap hashMap = new HashMap();
		
		byte tag;
		
		// 数据内容
		byte[] data1;
		
		// 剩余字节
		byte[] tempBytes = null;
		
		// 字段标号为1
		tag = 0x01;
		HashMap hashMap1 = readSegment(data, tag);
		data1 = (byte[])hashMap1.get("data");
		tempBytes = (byte[])hashMap1.get("left");
		hashMap.put("isCompress", ByteUtils.bytesToInt(data1));

		// 字段标号为2
		tag = 0x02;
		hashMap1 = readSegment(tempBytes, tag);
		data1 = (byte[])hashMap1.get("data");
		tempBytes = (byte[])hashMap1.get("left");
		hashMap.put("msgLen", ByteUtils.bytesToInt(data1));

		// 字段标号为3
		tag = 0x03;
		hashMap1 = readSegment(tempBytes, tag);
		data1 = (byte[])hashMap1.get("data");
		tempBytes = (byte[])hashMap1.get("left");
		data1 = Base64.decode(data1, Base64.DEFAULT);
		hashMap.put("msg", new String(data1, "GB2312"));

		return hashMap;
	}
	
	
	/**
	 * Tag 1 (the code) is required; a description segment is read only when bytes remain after it.
	 */
	private static HashMap parseCodeMessage(byte[] data) throws UnsupportedEncodingException
	{
		HashMap hashMap = new HashMap();
		
		byte tag;
		
		// 数据内容
		byte[] data1;
		
		// 剩余字节
		byte[] tempBytes = null;

		// 字段标号为1
		tag = 0x01;
		HashMap hashMap1 = readSegment(data, tag);
		data1 = (byte[])hashMap1.get("data");
		tempBytes = (byte[])hashMap1.get("left");
		hashMap.put("code", ByteUtils.bytesToInt(data1));

		// Nothing after the code gives hasDesc false and no "desc" key; any remaining bytes must
		// start with tag 2.
		if(tempBytes.length > 0)
		{
			hashMap.put("hasDesc", true);
			
			// 字段标号为2
			tag = 0x02;
			hashMap1 = readSegment(tempBytes, tag);
			data1 = (byte[])hashMap1.get("data");
			tempBytes = (byte[])hashMap1.get("left");
			data1 = Base64.decode(data1, Base64.DEFAULT);
			hashMap.put("desc", new String(data1, "GB2312"));
		}
		
		else
		{
			hashMap.put("hasDesc", false);
		}

		return hashMap;
	}
	
	
	/**
	 * Same layout and keys as parseCodeMessage: a required code, then an optional Base64
	 * description.
	 */
	private static HashMap parseCodeDescMessage(byte[] data) throws UnsupportedEncodingException
	{		
		HashMap hashMap = new HashMap();
		
		byte tag;

		// 数据内容
		byte[] data1;
		
		// 剩余字节
		byte[] tempBytes = null;

		// 字段标号为1
		tag = 0x01;
		HashMap hashMap1 = readSegment(data, tag);
		data1 = (byte[])hashMap1.get("data");
		tempBytes = (byte[])hashMap1.get("left");
		hashMap.put("code", ByteUtils.bytesToInt(data1));

		if(tempBytes.length > 0)
		{
			hashMap.put("hasDesc", true);
			
			// 字段标号为2
			tag = 0x02;
			hashMap1 = readSegment(tempBytes, tag);
			data1 = (byte[])hashMap1.get("data");
			tempBytes = (byte[])hashMap1.get("left");
			data1 = Base64.decode(data1, Base64.DEFAULT);
			hashMap.put("desc", new String(data1, "GB2312"));
		}
		
		else
		{
			hashMap.put("hasDesc", false);
		}

		return hashMap;
	}
	
	
	// 原样抛出异常（包括受检异常），无需在方法签名中声明
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
