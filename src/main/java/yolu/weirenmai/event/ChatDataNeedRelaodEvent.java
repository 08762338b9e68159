/*
 * Carries chats to reload and two flags; hasChat and findChat look a chat up by id and group flag
 * by scanning the list.
 */
package yolu.weirenmai.event;

import java.util.ArrayList;
import java.util.List;

import yolu.weirenmai.model.Chat;

public class ChatDataNeedRelaodEvent {
    /**
     * When false, hasChat returns false even for a listed chat; the one-argument constructor
     * leaves it false and chats null.
     */
    boolean reloadFlag = false;

    List<Chat> chats;

    boolean listReload;

    public ChatDataNeedRelaodEvent(List<Chat> chats, boolean listReload, boolean reloadFlag) {
        this.chats = chats;
        this.listReload = listReload;
        this.reloadFlag = reloadFlag;
    }

    public ChatDataNeedRelaodEvent(Chat chat, boolean listReload, boolean reloadFlag) {
        this.chats = new ArrayList<>();
        this.chats.add(chat);
        this.listReload = listReload;
        this.reloadFlag = reloadFlag;
    }

    public ChatDataNeedRelaodEvent(boolean listReload) {
        this.listReload = listReload;
    }

    public boolean isListReload() {
        return listReload;
    }

    /**
     * E.g. with reloadFlag set and chats holding group chat 7, (7, true) is true but (7, false) is
     * false.
     */
    public boolean hasChat(long chatId, boolean group){
        return reloadFlag && chats != null && findChat(chatId, group) != null;
    }

    public Chat findChat(long chatId, boolean group){
        if(chats != null){
            for(Chat chat : chats){
                if(chat.getChatId() == chatId && chat.isGroupChat() == group){
                    return chat;
                }
            }
        }

        return null;
    }

    public List<Chat> getChats(){
        return chats;
    }
}
