/*
 * Represents an XML element tree and serializes it through the recursive toXml. Constructors that
 * take data store it URL-encoded as UTF-8, whereas attribute names and values are written exactly
 * as given. addChildren only creates leaf nodes under this one, so deeper trees need nodes linked
 * by hand.
 */
package iec.livewallpaper.template.miniapp_ver2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FeedbackNode {
	
	FeedbackNode Parent;
	List<FeedbackNode> Children;
	/**
	 * atts and values are parallel lists paired by index; addAtt appends to both so they stay the
	 * same length.
	 */
	List<String> atts;//attributes
	List<String> values;//attributes values
	String NAME;
	String DATA;
	
	public FeedbackNode(){
		
		Children = new ArrayList<FeedbackNode>();
		atts = new ArrayList<String>();
		values = new ArrayList<String>();
		NAME = "";
		DATA = "";
	}

	public FeedbackNode(String name){
		
		Children = new ArrayList<FeedbackNode>();
		atts = new ArrayList<String>();
		values = new ArrayList<String>();
		NAME = "";
		DATA = "";
		NAME = name;
	}
	public FeedbackNode(String name, int data){
		
		Children = new ArrayList<FeedbackNode>();
		atts = new ArrayList<String>();
		values = new ArrayList<String>();
		NAME = "";
		DATA = "";
		NAME = name;
		// The int is first turned into decimal text, so 1 becomes "1", which encoding leaves
		// unchanged.
		String sdata = "" + data;
		try {
			sdata = URLEncoder.encode(sdata, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		DATA = sdata;
	}
	public FeedbackNode(String name,String data){
		
		Children = new ArrayList<FeedbackNode>();
		atts = new ArrayList<String>();
		values = new ArrayList<String>();
		NAME = "";
		DATA = "";
		NAME = name;
		try {
			// URL encoding turns "x y&z" into "x+y%26z", which keeps '&' and '<' out of the
			// markup. If UTF-8 were unsupported, the raw text would be kept.
			data = URLEncoder.encode(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		DATA = data;
	}
	public void addAtt(String attName, String value){
		
		atts.add(attName);
		values.add(value);
	}
	
	public void addChildren(String name, String data){
		
		FeedbackNode node = new FeedbackNode(name,data);
		Children.add(node);
	}
	public void addChildren(String name, int data){
		
		FeedbackNode node = new FeedbackNode(name,data);
		Children.add(node);
	}
	public void addChildren(String name){
		
		// Creates a child with empty text, which serializes as an empty element such as
		// <Name></Name>.
		FeedbackNode node = new FeedbackNode(name,"");
		Children.add(node);
	}
	/**
	 * Writes the open tag with its attributes, then DATA, then each child in insertion order, then
	 * the closing tag. For example, a root "Project-Request" with the child ("UserName","x y")
	 * yields <Project-Request><UserName>x+y</UserName></Project-Request>.
	 */
	public String toXml(){
		
		String s = "";
		s += "<" + NAME;
		for(int i=0;i<atts.size();i++)
			s += " " + atts.get(i) + "=\"" + values.get(i) + "\"";
		s += ">";
		s += DATA;
		for(int i=0;i<Children.size();i++){
			
			s += Children.get(i).toXml();	
		}
		s += "</" + NAME + ">";
		return s;
	}
}
