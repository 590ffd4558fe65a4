// Stand-in for the chat SDK (easemob): a chat message (text only here) with its sender, receiver
// and time.
package com.easemob.chat;

public class EMMessage {
	public enum Type {
		TXT
	}

	private final Type type;
	private TextMessageBody body;
	private String to;
	String from;
	long msgTime;

	private EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	public Type getType() {
		return type;
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	/** Sets the user the message goes to. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
