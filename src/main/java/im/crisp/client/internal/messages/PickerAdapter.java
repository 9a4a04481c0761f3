/*
 * Supplies picker choice buttons to a RecyclerView in one of two modes, fixed by which constructor
 * is used. In picker mode the adapter is its own listener: it records the chosen choice, sends the
 * update and runs the choice's action. In system mode, clicks go to a listener the caller
 * supplies. The mode decides which list onBindViewHolder and getItemCount read.
 */
package im.crisp.client.internal.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.crisp.client.R;
import im.crisp.client.internal.chat.ChatController;
import im.crisp.client.internal.data.PickerContent;
import im.crisp.client.internal.utils.LinkUtils;

import java.util.Collections;
import java.util.List;

public class PickerAdapter extends RecyclerView.Adapter<PickerButtonHolder> implements PickerButtonHolder.PickerListener {

    /**
     * This is the PickerListener given to every created holder. In picker mode it is this adapter,
     * and in system mode it is the caller's listener.
     */
    private final PickerButtonHolder.PickerListener listener;
    
    public enum ViewType {
        PICKER_MESSAGE,
        SYSTEM_MESSAGE
    }

    private PickerContent picker;

    private final ViewType viewType;

    private final long messageId;

    private final List<PickerContent.Choice> systemMessages;

    /**
     * Set once any choice is selected and passed to each bind, so every button takes its answered
     * look. It is never reset in picker mode, and it stays false in system mode.
     */
    private boolean answered;

    public PickerAdapter(@NonNull PickerContent picker, long messageId) {
        viewType = ViewType.PICKER_MESSAGE;
        listener = this;
        this.messageId = messageId;
        this.picker = picker;
        // A picker that arrives with a selection already made starts as answered, so its buttons
        // come up locked.
        answered = picker.getChoices().stream().anyMatch(PickerContent.Choice::isSelected);
        systemMessages = Collections.emptyList();
    }

    public PickerAdapter(@NonNull List<PickerContent.Choice> systemMessages, PickerButtonHolder.PickerListener listener) {
        viewType = ViewType.SYSTEM_MESSAGE;
        this.listener = listener;
        this.systemMessages = systemMessages;
        // The -1 id and the null picker mean no picker message backs this mode. onPickerItemClick
        // reads picker, and the adapter is wired as its own listener only in picker mode.
        messageId = -1;
        picker = null;
        answered = false;
    }

    /**
     * Rebinds every row in system mode, so changes to the list passed in become visible. In picker
     * mode it does nothing.
     */
    public final void refreshSystemMessages() {
        switch (viewType) {
            case SYSTEM_MESSAGE: {
                notifyDataSetChanged();
            }
            default:
                break;
        }
    }

    @Override
    public PickerButtonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.crisp_sdk_row_message_content_picker, parent, false);

        return new PickerButtonHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull PickerButtonHolder holder, int position) {
        switch (viewType) {
            case PICKER_MESSAGE: {
                holder.bind(picker.getChoices().get(position), answered);
                break;
            }
            case SYSTEM_MESSAGE: {
                holder.bind(systemMessages.get(position), answered);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        switch (viewType) {
            case PICKER_MESSAGE: {
                return picker.getChoices().size();
            }
            case SYSTEM_MESSAGE: {
                return systemMessages.size();
            }
        }
        return 0;
    }

    @Override
    public void onPickerItemClick(Context context, PickerContent.Choice item) {
        // A choice that is already selected is not selected again and sends no update. Tapping the
        // chosen button still runs its action below.
        if (picker.isSelected(item) == false) {
            picker.select(item);
            answered = true;
            // Every row is rebound because answered changes how all the buttons look, not just the
            // one that was tapped.
            notifyDataSetChanged();
            ChatController.getInstance().sendPickerUpdate(messageId, picker);
        }
        PickerContent.Choice.Action action = item.getAction();
        if (action != null) {
            String target = action.getUrl();
            // LINK opens the URL through LinkUtils. FRAME opens it in a frame titled with the
            // picker text. Any other type does nothing.
            switch (action.getType()) {
                case LINK: {
                    LinkUtils.openUrl(context, target);
                    break;
                }
                case FRAME: {
                    ChatController.getInstance().openFrame(picker.getText(), target);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
