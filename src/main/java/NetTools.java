/*
 * Fetches a URL's content as text and drops comment lines and blank lines. Both getStringFromURL
 * overloads read the stream one char at a time through the platform default charset and then pass
 * the text to ignoreComments. The reader, the content and the current char are held in fields that
 * both overloads share.
 */
import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;

public final class NetTools {//utility class to read a filename from the net and return as string - comments are automatically stripped
    private URL url;
    private Object content;
    private BufferedReader input;
    private int nextChar;

    public String getStringFromURL(Applet applet,String filename)throws Exception{
	url=new URL(  applet.getDocumentBase(),filename);
	content=url.getContent();
	// Any content that is not an InputStream fails with a bare Exception, which the callers catch.
	if(content instanceof InputStream){
	    nextChar=0;
	    StringBuffer temp=new StringBuffer();
	    input=new BufferedReader(new InputStreamReader(new BufferedInputStream((InputStream) content)));
	    while((nextChar=input.read())!=-1){
		temp.append((char)nextChar);
	    }
	    input.close();
	    return ignoreComments(temp).toString();
	}
	else{
	    throw new Exception();
	}
    }
    
    public String getStringFromURL(URL aURL)throws Exception{
	content=aURL.getContent();
	if(content instanceof InputStream){
	    StringBuffer temp=new StringBuffer();
	    input=new BufferedReader(new InputStreamReader(new BufferedInputStream((InputStream) content)));
	    nextChar=0;
	    while((nextChar=input.read())!=-1){
		temp.append((char)nextChar);
	    }
	    input.close();
	    return ignoreComments(temp).toString();
	}
	else{
	    throw new Exception();
	}
    }

    private StringBuffer ignoreComments(StringBuffer in) throws IOException{
	String inS=in.toString();
	String linein="";
	StringBuffer sb=new StringBuffer();
	BufferedReader br=new BufferedReader(new StringReader(inS));
	
	while((linein=br.readLine())!=null){
	    // Only a "*" in the first column marks a comment, so " *x" is kept. Whitespace-only lines
	    // are dropped, and each kept line ends with "\n", the last one included.
	    if((!linein.startsWith("*"))&&(!linein.trim().equals(""))){
		sb.append(new StringBuffer(linein).append("\n").toString());
	    }
	}
	return sb;
    }
}
