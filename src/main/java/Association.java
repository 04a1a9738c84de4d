/**
 * Pairs a lookup name with its phrase; Language builds one per definition line and searches it by
 * name.
 */
class Association {
    //Vars
    String theName;
    String thePhrase;
    
    //Constructor
    public Association(String theName,String thePhrase){
	this.theName=theName;
	this.thePhrase=thePhrase;
    }
    
    //Methods
    public String getPhrase(){
	return thePhrase;
    }
    
    public String getName(){
	return theName;
    }
    
}
