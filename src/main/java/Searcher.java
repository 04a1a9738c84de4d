/*
 * Contract for the applet's searchers: search reports results, and stop halts.
 */
import java.util.Vector;

public abstract class Searcher {
    public abstract void search(SearchInterface s,Vector incVector,Vector excVector,boolean matchCase,int maxResults);//include keywords, exclude keywords
    
    public abstract void stop();
}
