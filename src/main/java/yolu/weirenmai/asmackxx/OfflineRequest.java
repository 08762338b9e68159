/*
 * Builds XMPP IQ packets that ask a group-chat service for offline messages. The outer request
 * either asks only for counts, through the no-arg constructor and the count namespace, or asks for
 * a page of messages given a base time and a size. The nested Count packet carries per-room counts
 * as two parallel comma-separated lists. setRoomIds and setCounts parse those lists, and getIds
 * and getCounts write them back out.
 */
package yolu.weirenmai.asmackxx;

import org.jivesoftware.smack.packet.IQ;

public class OfflineRequest extends IQ {
	
	public static final String ELEMENT_NAME = "offline";
	
	public static final String NAMESPACE_GROUPCHAT_OFFLINE = "groupchat:offline";
	public static final String NAMESPACE_GROUPCHAT_OFFLINE_COUNT = "groupchat:offline:count";
	/**
	 * Formats one numeric attribute with a space on each side, e.g. " size=\"20\" ".
	 */
	private static String ATTR_FORMAT_NUMBER = " %s=\"%d\" ";
	
	boolean countOnly = false;
	
	
	long baseTime;
	int size;
	
	
	/**
	 * Count-only request addressed to a fixed service domain; baseTime and size stay 0 and are not
	 * written.
	 */
	public OfflineRequest(){
		setTo("muc.chatservice.example");
		countOnly = true;
	}
	
	public OfflineRequest(String xmppDomain, long baseTime, int size){
		setTo(xmppDomain);
		this.baseTime = baseTime;
		this.size = size;
		countOnly = false;
	}
	

    @Override
	public CharSequence getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(ELEMENT_NAME).append(" ");
        buf.append("xmlns=\"").append(countOnly?NAMESPACE_GROUPCHAT_OFFLINE_COUNT : NAMESPACE_GROUPCHAT_OFFLINE).append("\" ");
        
        // Example: baseTime 1000 and size 20 give <offline xmlns="groupchat:offline"
        // baseTime="1000" size="20"/>, with extra spaces between the attributes.
        if(!countOnly){
	        buf.append(String.format(ATTR_FORMAT_NUMBER, "baseTime", baseTime));
	        buf.append(String.format(ATTR_FORMAT_NUMBER, "size", size));
        }
        
        return buf.append("/>").toString();
    }
	
    /**
     * roomIds and counts are matched by index, so both setters must get lists of the same length
     * and order.
     */
    public static class Count extends IQ{    	
    	long[] roomIds;
    	int[] counts;
    	
    	public long[] getRoomIds(){return roomIds;}    	
    	public void setRoomIds(String params){
    		// Each comma-separated part must parse as a long; an empty string or a stray space
    		// makes Long.parseLong throw NumberFormatException.
    		String[] seg = params.split(",");
    		roomIds = new long[seg.length];
    		for(int i=0;i<roomIds.length;i++){
    			roomIds[i] = Long.parseLong(seg[i]);
    		}
    	}
    	
    	public void setCounts(String params){
    		String[] seg = params.split(",");
    		counts = new int[seg.length];
    		for(int i=0;i<counts.length;i++){
    			counts[i] = Integer.parseInt(seg[i]);
    		}
    	}
    	
    	
    	/**
    	 * Needs setCounts to have run first; it sums every entry, e.g. "3,4" gives 7.
    	 */
    	public int getTotalCount(){
    		int totalCount = 0;
    		for(int i : counts){
    			totalCount += i;
    		}
    		return totalCount;
    	}
    	
    	/**
    	 * Linear search for the index of roomId. With rooms "5,7" and counts "3,4", room 7 stops
    	 * at index 1 and returns 4. Room 9 runs on to index 2, past the end of counts, and returns
    	 * 0.
    	 */
    	public int getCountForRoom(long roomId){
    		int pos = 0;
    		for(long l : roomIds){
    			if(l==roomId){
    				break;
    			}
    			pos++;
    		}
    		return pos < counts.length ? counts[pos] : 0;
    	}
        private static String ATTR_FORMAT_STRING = " %s=\"%s\" ";
    	
        @Override
    	public CharSequence getChildElementXML() {
            StringBuilder buf = new StringBuilder();
            buf.append("<").append(ELEMENT_NAME).append(" ");
            buf.append("xmlns=\"").append(NAMESPACE_GROUPCHAT_OFFLINE_COUNT).append("\" ");
            
            // Writes both lists back as string attributes, so a parsed Count can be serialised
            // again.
            buf.append(String.format(ATTR_FORMAT_STRING, "rooms", getIds()));
            buf.append(String.format(ATTR_FORMAT_STRING, "counts", getCounts()));
            
            return buf.append("/>").toString();
        }
        
        
        public String getIds(){
        	StringBuilder buf = new StringBuilder();
        	for(long r : roomIds){
        		buf.append(r).append(',');
        	}
        	// Drops the trailing comma, so {5,7} becomes "5,7"; an empty array yields an empty
        	// string.
        	if(buf.length() > 0){
        		buf.deleteCharAt(buf.length() - 1);
        	}
        	return buf.toString();
        }
        
        public String getCounts(){
        	StringBuilder buf = new StringBuilder();
        	for(int c : counts){
        		buf.append(c).append(',');
        	}
        	if(buf.length() > 0){
        		buf.deleteCharAt(buf.length() - 1);
        	}
        	return buf.toString();
        }
    }
}
