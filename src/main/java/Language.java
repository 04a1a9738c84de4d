/*
 * Loads a language file named relative to the applet's document base and answers each interface
 * phrase lookup from it. The text arrives through NetTools, already stripped of blank lines and of
 * lines starting with "*". Each remaining line becomes one name/phrase pair, and every public
 * accessor is a lookup under a fixed name in that list.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public final class Language{
    private Vector theVector;
    
    public Language(SearchInterface lsi,String filename) {
	try{
	    URL myURL=new URL(lsi.getDocumentBase(),filename);
	    NetTools netTools=new NetTools();
	    
	    this.theVector=stringToVector(netTools.getStringFromURL(myURL));
	} 
	catch(Exception e){
	    lsi.fatalError(new StringBuffer("Language definition '").append(filename).append("' missing! - contact webmaster").toString());
	}

    }

    private Vector stringToVector(String in) throws IOException{
	BufferedReader br=new BufferedReader(new StringReader(in));
	Vector v=new Vector();
	String linein="";

	for(;(linein=br.readLine())!= null;){
	    StringTokenizer st=new StringTokenizer(linein,"|");
	    // Fields are split at "|" with empty ones skipped, so "A||B" yields A and B. A third field
	    // is ignored, and a line with one field makes nextToken throw NoSuchElementException,
	    // which the constructor reports as a missing file.
	    v.addElement(new Association(st.nextToken(),st.nextToken()));
	}

	return v;
    }

    /**
     * A linear scan that returns the first pair whose name matches exactly, case included, so a
     * duplicated name keeps its earlier phrase.
     */
    private String find(String theName){
	for(int a=0;a<theVector.size();a++){
	    Association association=(Association)theVector.elementAt(a);
	    if(association.getName().equals(theName)){
		return association.getPhrase();
	    }
	}
	return "Missing Definition!";
    }
    
    public String FATALERROR(){
	return find("FATALERROR");
    }

    public String SEARCHINGSTOPPED(){
	return find("SEARCHINGSTOPPED");
    }

    public String LOADINGHELP(){
	return find("LOADINGHELP");
    }

    public String NOHELPTXT(){
	// The key looked up is NOHELPTEXT, so the language file must use that spelling.
	return find("NOHELPTEXT");
    }

    public String LOADING(){
	return find("LOADING");
    }

    public String STOP(){
	return find("STOP");
    }

    public String SEARCH(){
	return find("SEARCH");
    }

    public String HELP(){
	return find("HELP");
    }

    public String CASESENSITIVE(){
	return find("CASESENSITIVE");
    }

    public String MAXRESULTS(){
	return find("MAXRESULTS");
    }

    public String MATCHANYWORDS(){
	return find("MATCHANYWORDS");
    }

    public String MATCHALLWORDS(){
	return find("MATCHALLWORDS");
    }

    public String FASTSEARCH(){
	return find("FASTSEARCH");
    }

    public String PARSESEARCH(){
	return find("PARSESEARCH");
    }

    public String SEARCHING(){
	return find("SEARCHING");
    }

    public String RESULT(){
	return find("RESULT");
    }

    public String PAGESMATCHING(){
	return find("PAGESMATCHING");
    }
    
    public String SEARCHINGFOR(){
	return find("SEARCHINGFOR");
    }

    public String OF(){
	return find("OF");
    }

    public String OPENINGURL(){
	return find("OPENINGURL");
    }
    
    public String OPENURLFAIL(){
	return find("OPENURLFAIL");
    }

    public String NOTITLE(){
	return find("NOTITLE");
    }
}
