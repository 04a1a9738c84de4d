import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Matches query terms against the title and keywords of each page listed in the search data.
 */
public final class SFileSearcher extends Searcher {
    //Vars
    private Vector theSearchVector;
    private NetTools theNetTools=new NetTools();
    private SearchInterface theSearchInterface;

    //Constructor
    public SFileSearcher(SearchInterface lsi,String data){
	this.theSearchInterface=lsi;
	try{
	    // A line with fewer than three fields is skipped, so the other lines are kept.
	    this.theSearchVector=ignoreCommentsToVector(data);
	}  
	catch(Exception e){}
    }
    
    //Methods
    private Vector ignoreCommentsToVector(String in)throws IOException{
	BufferedReader br=new BufferedReader(new StringReader(in));
	Vector searchVector=new Vector();
	String linein="";
	
	while((linein=br.readLine())!=null){
	    StringTokenizer parser=new StringTokenizer(linein,"|");    
	    if(parser.countTokens()>=3){
		searchVector.addElement(new URLPage(theSearchInterface,parser.nextToken(),parser.nextToken(),parser.nextToken()));
	    }
	}

	return searchVector;
    }
    
    /**
     * Stops after maxResults matches. Each match is reported to itemFound as soon as it is found,
     * before the whole vector reaches searchFinished.
     */
    private Vector getMatchingVector(Vector incVector,Vector excVector,Vector buffer,int maxResults,boolean matchCase){
	int index=0;
	int counter=0;

	Vector matchVector=new Vector();

	for(;index<buffer.size() && counter<maxResults;index++) {
	    if(searchSucceeds(incVector,excVector,buffer.elementAt(index),matchCase)){
		matchVector.addElement(buffer.elementAt(index));
		theSearchInterface.itemFound((URLPage)buffer.elementAt(index));
		counter++;
	    }
	}
	return matchVector;
    }

    /**
     * Every include term must match. A term containing "|" matches if any of its alternatives
     * does. After that, any matching exclude term rejects the page. An empty include term matches
     * every page, because indexOf("") is 0, and an empty exclude term is skipped. With both vectors
     * empty the result is false.
     */
    private boolean searchSucceeds(Vector incVector,Vector excVector,Object o,boolean matchCase){
	boolean result=false;
	
	for(int a=0;a<incVector.size();a++){
	    String test=(String)incVector.elementAt(a);
	    if(test.indexOf("|")!=-1){
		StringTokenizer st=new StringTokenizer(test,"|");
		while(st.hasMoreTokens()){
		    String aToken=st.nextToken().trim();
		    if(match(aToken,o,matchCase)==true){
			result=true;
			break;
		    }
		    else{
			result=false;
		    }
		}
	    }
	    else{
		result=match(test,o,matchCase);
	    }
	    
	    if(result==false){
		return result;
	    }
	}

	for(int a=0;a<excVector.size();a++){
	    String test=(String)excVector.elementAt(a);
	    if(test.length()==0){
		result=true;
		continue;
	    }
	    if(match(test,o,matchCase)==true){
		result=false;
		if(result==false){
		    return result;
		}
	    }
	}
	return result;
    }

    /**
     * Substring test against the title or the keywords. When case is ignored, both sides are
     * lowercased first.
     */
    private boolean match(Object testString,Object testObject,boolean matchCase){
	URLPage urlPage=(URLPage)testObject;
	String term=(String)testString;

	if(matchCase){
	    if((urlPage.getTitle().indexOf(term)==-1)&&(urlPage.getKeywords().indexOf(term)==-1)){
		return false;
	    }
	    else{
		return true;
	    }
	}
	else{
	    if(  (urlPage.getTitle().toLowerCase().indexOf(term.toLowerCase())==-1)&&(urlPage.getKeywords().toLowerCase().indexOf(term.toLowerCase())==-1) ){
		return false;
	    }
	    else{
		return true;
	    }
	}	
    }

    /**
     * Runs synchronously on the caller's thread and ends by calling searchFinished.
     */
    public void search(SearchInterface lsi,Vector incVector,Vector excVector,boolean matchCase,int maxResults){
	lsi.searchFinished(getMatchingVector(incVector,excVector,theSearchVector,maxResults,matchCase));
    }

    public void stop(){}
}
