package iec.livewallpaper.template.miniapp_ver2;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects text for a fixed list of element names while parsing. xmldata row 0 holds the names and
 * row 1 the starting values; xmldata must be set and singleHandle (through initXMLdatas) run
 * before parsing, since commonHandle indexes XMLDatas. Text inside a matching element is cleaned
 * of tabs and repeated spaces and appended to XMLDatas[1]. Closing endElementName triggers
 * endHandle.
 */
public class FeedbackXMLHandler extends DefaultHandler {
	// ===========================================================
	// Fields
	// ===========================================================


	String[][] XMLDatas;
	String[][] xmldata;
	/**
	 * Name of the element currently open; cleared at each end tag, so text between elements
	 * matches nothing.
	 */
	String curElement = "";
	String topElementName = "";
	String endElementName = "";
	public boolean end = false;

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public void startElement(String uri, String localName, String qName,Attributes attributes) 
	throws SAXException {
		
		curElement = localName;
    }

	@Override
    public void characters(char[] ch, int start, int length)throws SAXException {
	
    	// SAX may split one element's text across several characters calls, which is why
    	// commonHandle appends rather than assigns.
    	if(length!=0)
    		commonHandle(ch,start,length);
    }
    public void commonHandle(char[] ch, int start, int length){
    	
    	for(int i=0;i<XMLDatas[0].length;i++){
    		
    		// Names compare case-insensitively, and only the first matching index receives the
    		// text.
    		if(curElement.equalsIgnoreCase(XMLDatas[0][i])){
    			
    			char[] kept = new char[length];
                int count = 0;
                // drop tabs and the first of two consecutive spaces
                for (int j = 0; j < length; j++){
                	// A space is dropped when another space follows it, so runs of spaces collapse
                	// to the last one, and tabs are dropped. For example, "a   b\t" becomes "a b".
                	if(  !((j < length-1 && ch[start+j] == ' ' && ch[start+j+1]==' ') || ch[start+j]=='\t')  ){
                		kept[count++] = ch[start + j];
                	}
                }
                XMLDatas[1][i] += new String(kept, 0, count);
    			break;
    		}
    	}
    }
    protected void initXMLdatas(){
    	
    	// Copies both rows into a new array so appended text builds up in XMLDatas while xmldata's
    	// arrays stay unchanged.
    	XMLDatas = new String[2][xmldata[0].length];
		for(int i=0;i<xmldata[0].length;i++){
			
			XMLDatas[0][i] = xmldata[0][i];
			XMLDatas[1][i] = xmldata[1][i];
		}
    }
    /**
     * Does nothing here; endElement calls it when endElementName closes, so a subclass overriding
     * it receives that call.
     */
    public void endHandle(){
    	
    }
    public void singleHandle(){
    	initXMLdatas();
    }
    @Override
    public void endElement(String uri, String localName, String qName) {
    	
    	// The top element is tested first, so if it shares its name with endElementName, closing
    	// it does not call endHandle.
    	if(topElementName.length()>0 && localName.equalsIgnoreCase(topElementName)){
    		
    	}else if(localName.equalsIgnoreCase(endElementName)){
    		
    		endHandle();
    	}
    	curElement = "";
    }
}
