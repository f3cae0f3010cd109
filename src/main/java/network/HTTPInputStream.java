package network;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads HTTP start and header lines up to the first blank line, leaving the body to be read from
 * this stream.
 */
public class HTTPInputStream
    extends FilterInputStream
{

    public  String  command;
    public  Hashtable<String,String>	headers=new Hashtable<String,String>();

    public HTTPInputStream(InputStream	in)
	throws IOException
    {
	super(in);
	parseHeaders();
	String	length=headers.get("Content-Length");
	if (length!=null)
	    remaining=Integer.parseInt(length);
    }

    /**
     * Bytes of the body left to hand on, -1 when no Content-Length was given: the client keeps its
     * socket open for the answer, so the body must end at its length, not at the end of stream.
     */
    private	int	remaining=-1;

    public int read()
	throws IOException
    {
	if (remaining==0)
	    return -1;
	int	c=super.read();
	if (c>=0&&remaining>0)
	    remaining--;
	return c;
    }

    public int read(byte[] b,int off,int len)
	throws IOException
    {
	if (remaining==0)
	    return -1;
	int	n=super.read(b,off,remaining>0?Math.min(len,remaining):len);
	if (n>0&&remaining>0)
	    remaining-=n;
	return n;
    }

    private	String	lastHeader;

    private	void	parseHeaders()
	throws IOException
    {
	while (true) {
	    String s=readLine();
	    if (s.equals(""))
		break;
	    int	pos=s.indexOf(":");
	    if (pos<0){
		// A line without a colon is the command only if no header came before it; after a header
		// it is rejected.
		if (lastHeader==null)
		    command=s;
		else
		    throw new IllegalArgumentException(s+" is not a mime line");
	    }else{
		lastHeader=s.substring(0,pos).trim();
		headers.put(lastHeader,s.substring(pos+1).trim());
	    }
	}
    }

    /**
     * Drops every CR, and ends at LF or end of stream, so an empty return can mean end of stream
     * as well as a blank line.
     */
    public String readLine()
	throws IOException
    {
	StringBuffer	result=new StringBuffer();;
	int	c;
	while(true){
	    c=super.read();
	    if (c<0)
		break;
	    if (c=='\r')
		continue;
	    if (c=='\n')
		break;
	    result.append((char)c);
	}
	return result.toString();
    }

}
