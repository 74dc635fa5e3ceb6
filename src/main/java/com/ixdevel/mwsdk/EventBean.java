/*
 * Holds eleven string fields that describe one event and the stage it belongs to. They are filled
 * through setters and read through getters, with no validation and no defaults other than null.
 */
package com.ixdevel.mwsdk;

public class EventBean {
	private String stageId;
	private String stageName;
	private String eventId;
    private String eventName; 
    private String eventDesc; 
    private String eventTypeId; 
    private String eventTypeName; 
    private String eventStatus; 
    private String forwardEventId; 
    /**
     * Stored as a string like every other field; nothing here parses it or checks its format.
     */
    private String eventOccurTime; 
    private String eventExt;
    
	public String getEventDesc() {
		return eventDesc;
	}
	public String getEventExt() {
		return eventExt;
	}
	public String getEventId() {
		return eventId;
	}
	public String getEventName() {
		return eventName;
	}
	public String getEventOccurTime() {
		return eventOccurTime;
	}
	public String getEventStatus() {
		return eventStatus;
	}
	public String getEventTypeId() {
		return eventTypeId;
	}
	public String getEventTypeName() {
		return eventTypeName;
	}
	public String getForwardEventId() {
		return forwardEventId;
	}
	public String getStageId() {
		return stageId;
	}
	public String getStageName() {
		return stageName;
	}
	public void setEventDesc(String eventDesc) {
		this.eventDesc = eventDesc;
	}
	public void setEventExt(String eventExt) {
		this.eventExt = eventExt;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public void setEventOccurTime(String eventOccurTime) {
		this.eventOccurTime = eventOccurTime;
	}
	public void setEventStatus(String eventStatus) {
		this.eventStatus = eventStatus;
	}
	public void setEventTypeId(String eventTypeId) {
		this.eventTypeId = eventTypeId;
	}
	public void setEventTypeName(String eventTypeName) {
		this.eventTypeName = eventTypeName;
	}
	public void setForwardEventId(String forwardEventId) {
		this.forwardEventId = forwardEventId;
	}
	public void setStageId(String stageId) {
		this.stageId = stageId;
	}
	public void setStageName(String stageName) {
		this.stageName = stageName;
	}
	
	/**
	 * Joins all eleven fields with commas in a fixed order that starts eventId, eventName,
	 * stageId, stageName, which differs from the declaration order. Unset fields print as null,
	 * and commas inside values are not escaped. With only eventId set to e1, the result is e1
	 * followed by ten ,null pieces.
	 */
	@Override
	public String toString() {
		return eventId+","+eventName+","+stageId+","+stageName+","+eventDesc+","+eventTypeId+","+eventTypeName+","+eventStatus+","+forwardEventId+","+eventOccurTime+","+eventExt;
	}
}
