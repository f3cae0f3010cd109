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
