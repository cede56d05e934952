/*
 * Wraps a RandomAccessFile as a Storage that is appended to and read back while a download runs. A
 * file that does not yet exist is written under a suffixed name; finish closes it, renames it
 * without its last nine characters and reopens it under the new name. Writes throw once isComplete
 * reports true, judged only by the file name. Every public method is synchronized on the instance,
 * and close and finish hand the file to the DiskFileTracker callback.
 */
package com.daltedex.ads.naga.internal;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DownloadFile implements Storage
{
	public final FileTracker callback;
	public RandomAccessFile accessFile;
	public File file;

	/**
	 * A null callback throws before any directory work; an existing file is used as-is, a missing
	 * one is replaced by a suffixed sibling, and the open mode differs between the two.
	 */
	public DownloadFile(File file, FileTracker callback) throws AdException2
	{
		if(callback == null)
			throw new NullPointerException();

		this.callback = callback;
		try
		{
			NagaUtils.ensureDirectory(file.getParentFile());

			boolean exists = file.exists();
			if(exists)
			{
				this.file = file;
			} else
			{
				File parentFile = file.getParentFile();
				this.file = new File(parentFile, file.getName() + StringDecoder.decode(""));
			}

			this.accessFile = new RandomAccessFile(this.file, exists ? StringDecoder.decode("") : StringDecoder.decode(""));
		} catch(IOException e)
		{
			throw new AdException2(StringDecoder.decode("") + file + StringDecoder.decode(""), e);
		}
	}

	@Override public synchronized int read(byte[] buffer, long offset, int length) throws AdException2
	{
		int read;
		try
		{
			accessFile.seek(offset);
			read = accessFile.read(buffer, 0, length);
		} catch(IOException e)
		{
			throw new AdException2(String.format(StringDecoder.decode(""), length, offset, length(), buffer.length), e);
		}

		return read;
	}

	@Override public synchronized long length() throws AdException2
	{
		long length;
		try
		{
			length = accessFile.length();
		} catch(IOException e)
		{
			throw new AdException2(StringDecoder.decode("") + file, e);
		}
		return (int)length;
	}

	@Override public synchronized boolean isComplete()
	{
		return !file.getName().endsWith(StringDecoder.decode(""));
	}

	@Override public synchronized void close() throws AdException2
	{
		try
		{
			accessFile.close();
			((DiskFileTracker)callback).clean(file);
		} catch(IOException e)
		{
			throw new AdException2(StringDecoder.decode("") + file, e);
		}
	}

	/**
	 * Seeks to the current length first, so every write appends whatever was read before.
	 */
	@Override public synchronized void write(byte[] buffer, int count) throws AdException2
	{
		try
		{
			if(isComplete())
			{
				throw new AdException2(StringDecoder.decode("") + file + StringDecoder.decode(""));
			}
			accessFile.seek(length());
			accessFile.write(buffer, 0, count);
		} catch(IOException e)
		{
			throw new AdException2(String.format(StringDecoder.decode(""), count, accessFile, buffer.length), e);
		}
	}

	/**
	 * Returns early once complete, so a second call does nothing.
	 */
	@Override public synchronized void finish() throws AdException2
	{
		if(isComplete())
		{
			return;
		}

		close();
		File newName = new File(file.getParentFile(), file.getName().substring(0, file.getName().length() - 9));
		if(!file.renameTo(newName))
		{
			throw new AdException2(StringDecoder.decode("") + file + StringDecoder.decode("") + newName + StringDecoder.decode(""));
		}

		file = newName;
		try
		{
			accessFile = new RandomAccessFile(file, StringDecoder.decode(""));
			((DiskFileTracker)callback).clean(file);
		} catch(IOException e)
		{
			throw new AdException2(StringDecoder.decode("") + file + StringDecoder.decode(""), e);
		}
	}
}
