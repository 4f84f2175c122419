package com.melrolix.gxmobile.entity;

import java.io.Serializable;

/**
 * One row of the online-service chat: a question the user sent, an answer, the answer id (the
 * row that carries the solved/unsolved links) or the suggestion list. The chat history is kept
 * Java-serialized in the preferences, so the class is Serializable.
 */
public class ChatMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public String text;
    public boolean isQuestion;
    /** Third flag the screens pass (set on questions and suggestions); nothing reads it. */
    public boolean sent;
    public boolean showIcon;
    public boolean isSuggestion;

    public ChatMessage(String text, boolean isQuestion, boolean sent, boolean showIcon, boolean isSuggestion) {
        this.text = text;
        this.isQuestion = isQuestion;
        this.sent = sent;
        this.showIcon = showIcon;
        this.isSuggestion = isSuggestion;
    }

    public String getText() {
        return text;
    }
}
