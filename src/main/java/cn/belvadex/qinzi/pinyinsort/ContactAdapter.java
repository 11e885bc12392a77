package cn.belvadex.qinzi.pinyinsort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import java.util.List;

/**
 * Rows of a list indexed by {@link SideBar}. The contacts come sorted by the pinyin of their
 * names; the first row of each letter shows that letter above the name. Names that do not start
 * with a letter A to Z go under '#'.
 */
public class ContactAdapter extends BaseAdapter {
    private Context mContext;
    private List<Contact> contacts;

    public ContactAdapter(Context context, List<Contact> contacts) {
        this.mContext = context;
        this.contacts = contacts;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    /**
     * The position of the first contact under letter, or -1 if there is none.
     */
    public int getSectionForPosition(char letter) {
        for (int i = 0; i < contacts.size(); i++) {
            if (letterOf(contacts.get(i)) == letter) {
                return i;
            }
        }
        return -1;
    }

    private static char letterOf(Contact contact) {
        String pinyin = PingYinUtil.getPingYin(contact.getName()).toUpperCase();
        if (pinyin.length() > 0 && pinyin.charAt(0) >= 'A' && pinyin.charAt(0) <= 'Z') {
            return pinyin.charAt(0);
        }
        return '#';
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.qinzi_widget_item_contact, parent, false);
        }
        TextView letterView = (TextView) convertView.findViewById(R.id.qinzi_widget_contact_letter);
        TextView nameView = (TextView) convertView.findViewById(R.id.qinzi_widget_contact_name);
        Contact contact = contacts.get(position);
        char letter = letterOf(contact);
        if (getSectionForPosition(letter) == position) {
            letterView.setText(String.valueOf(letter));
            letterView.setVisibility(View.VISIBLE);
        } else {
            letterView.setVisibility(View.GONE);
        }
        nameView.setText(contact.getName());
        return convertView;
    }
}
