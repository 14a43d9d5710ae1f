/*
 * Describes a read of a temporary file: its handle string, a long fileOffset, an int dataBlockSize
 * and a DataEncodingType.
 */
package MITI.sf.client.axis.gen;

public class GetTemporaryFileContentRequest {
	private String fileHandle;
	/**
	 * A long offset can exceed Integer.MAX_VALUE, while each dataBlockSize stays within int range.
	 */
	private long fileOffset;
	private int dataBlockSize;
	private DataEncodingType dataEncoding;

	/**
	 * Leaves fileHandle and dataEncoding null and fileOffset and dataBlockSize 0.
	 */
	public GetTemporaryFileContentRequest()
	{
	}

	public GetTemporaryFileContentRequest(String fileHandle, long fileOffset,
			int dataBlockSize, DataEncodingType dataEncoding)
	{
		this.fileHandle = fileHandle;
		this.fileOffset = fileOffset;
		this.dataBlockSize = dataBlockSize;
		this.dataEncoding = dataEncoding;
	}

	public String getFileHandle()
	{
		return fileHandle;
	}

	public void setFileHandle(String fileHandle)
	{
		this.fileHandle = fileHandle;
	}

	public long getFileOffset()
	{
		return fileOffset;
	}

	public void setFileOffset(long fileOffset)
	{
		this.fileOffset = fileOffset;
	}

	public int getDataBlockSize()
	{
		return dataBlockSize;
	}

	public void setDataBlockSize(int dataBlockSize)
	{
		this.dataBlockSize = dataBlockSize;
	}

	public DataEncodingType getDataEncoding()
	{
		return dataEncoding;
	}

	public void setDataEncoding(DataEncodingType dataEncoding)
	{
		this.dataEncoding = dataEncoding;
	}

}
