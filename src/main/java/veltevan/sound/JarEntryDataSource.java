/*
 * A pull data source over a URL stream. The content type is picked from the file ending and the
 * stream is opened in the constructor. getStreams exposes a reader over that shared stream.
 */
package veltevan.sound;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.media.MediaLocator;
import javax.media.Time;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PullDataSource;
import javax.media.protocol.PullSourceStream;

/**
 * A sound inside a jar ("jar:" URL), read as one stream; it is open once made, as AlertSound
 * hands it to the player without connecting it.
 */
public class JarEntryDataSource extends PullDataSource
{
	InputStream in;
	String contentType;
	boolean ended;

	public JarEntryDataSource(MediaLocator locator) throws IOException
	{
		super();
		setLocator(locator);
		String name = locator.toExternalForm().toLowerCase();
		// Matching uses the lower-cased locator, so "BEEP.WAV" counts as wave; anything other than
		// .wav or .au is raw.
		contentType = name.endsWith(".wav") ? "audio.x_wav" : name.endsWith(".au") ? "audio.basic" : ContentDescriptor.RAW;
		connect();
	}

	public String getContentType()
	{
		return contentType;
	}

	public void connect() throws IOException
	{
		// Opens only when not already open, so the constructor's connect and a later one share one
		// stream; after disconnect it reopens from the start.
		if(in == null)
		{
			in = new URL(getLocator().toExternalForm()).openStream();
			ended = false;
		}
	}

	public void disconnect()
	{
		try
		{
			if(in != null)
				in.close();
		}
		catch(IOException ex)
		{
		}
		in = null;
	}

	public void start() throws IOException
	{
	}

	public void stop() throws IOException
	{
	}

	public Object getControl(String name)
	{
		return null;
	}

	public Object[] getControls()
	{
		return new Object[0];
	}

	public Time getDuration()
	{
		return DURATION_UNKNOWN;
	}

	public PullSourceStream[] getStreams()
	{
		return new PullSourceStream[] {new PullSourceStream() {

			public boolean willReadBlock()
			{
				return false;
			}

			public int read(byte[] b, int off, int len) throws IOException
			{
				// The field is read once into s, so the null check and the read use the same
				// stream.
				InputStream s = in;
				if(s == null)
					throw new IOException("not connected");
				int n = s.read(b, off, len);
				// A -1 from the underlying stream marks the end for endOfStream.
				ended = n < 0;
				return n;
			}

			public ContentDescriptor getContentDescriptor()
			{
				return new ContentDescriptor(contentType);
			}

			public long getContentLength()
			{
				return LENGTH_UNKNOWN;
			}

			public boolean endOfStream()
			{
				return ended;
			}

			public Object[] getControls()
			{
				return new Object[0];
			}

			public Object getControl(String name)
			{
				return null;
			}

		}};
	}
}
