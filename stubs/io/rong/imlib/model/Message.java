// Stand-in for the RongCloud IM library (io.rong.imlib), which no registry serves: only the members this app calls.
package io.rong.imlib.model;

/**
 * A received message: its conversation type and the id of the conversation's other side.
 */
public class Message {

    private Conversation.ConversationType conversationType;

    private String targetId;

    public Message() {
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
