/*
 * Supplies an expandable help menu where each group is one inner list of child label strings.
 * Group headers get a fixed title and logo chosen by group position, and child rows show their
 * string. Tapping a child row calls openChildScreen, which either starts a dedicated screen or
 * stores the chosen group and child in AppConfig and starts ListHelpActivity, then finishes the
 * host. The context must be a HelpActivity, because that navigation casts it before finishing.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.activity.CarActivity;
import com.welrovan.activity.ExclusiveActivity;
import com.welrovan.activity.HelpActivity;
import com.welrovan.activity.ListHelpActivity;
import com.welrovan.activity.ReportActivity;
import com.welrovan.activity.SkinActivity;
import com.mordor.game.R;

import app.core.config.AppConfig;

import java.util.ArrayList;

public class HelpExpandableAdapter extends BaseExpandableListAdapter {
    public Context context;
    /**
     * The outer index is the group position and the inner index is the child position; the group
     * and child counts are read straight from these sizes.
     */
    public ArrayList<ArrayList<String>> groupChildren;
    public HelpExpandableAdapter(Context context, ArrayList<ArrayList<String>> groupChildren) {
        this.context = context;
        this.groupChildren = groupChildren;
    }

    @Override
    public int getGroupCount() {
        return groupChildren.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupChildren.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupChildren.get(groupPosition);
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        return groupChildren.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are the positions themselves, and a child id is only its index within its group, so
     * children in different groups share ids.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        // A recycled header view is reused when one is passed in; otherwise group_view is inflated
        // with no parent.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.group_view, null);
        }
        ImageView vector = convertView.findViewById(R.id.vector);

        // The arrow is set on every bind, pointing up while the group is open and down while
        // closed, because a recycled view keeps its previous background.
        if (isExpanded) {
            vector.setBackground(context.getResources().getDrawable(R.drawable.vector_up));
        } else {
            vector.setBackground(context.getResources().getDrawable(R.drawable.vector_down));
        }

        TextView title = convertView.findViewById(R.id.textGroup);
        ImageView logo = convertView.findViewById(R.id.draw_logo);

        // The title and logo depend only on the position, not on the groupChildren content;
        // positions past 3 set neither.
        switch (groupPosition) {
            case 0:
                title.setText("Помогите, я забыл...");
                logo.setBackground(context.getResources().getDrawable(R.drawable.help_logo));
                break;
            case 1:
                title.setText("У меня проблема");
                logo.setBackground(context.getResources().getDrawable(R.drawable.problem_logo));
                break;
            case 2:
                title.setText("Другие вопросы");
                logo.setBackground(context.getResources().getDrawable(R.drawable.ask_logo));
                break;
            case 3:
                // Group 3 shows only its logo, with an empty title.
                title.setText("");
                logo.setBackground(context.getResources().getDrawable(R.drawable.prochee_logo));
                break;
            default:
                break;
        }

        return convertView;
    }

    // Some entries open their own screen; all others show the help list for the chosen entry.
    private void openChildScreen(int parentPos, int childPos, View view) {
        // Group 3 children 0, 1 and 2 open SkinActivity, CarActivity and ExclusiveActivity, and
        // group 2 child 3 opens ReportActivity. For example, tapping group 1 child 2 reaches the
        // last branch with helpSection 1 and helpItem 2.
        if(parentPos == 3 && childPos == 0) {
            this.context.startActivity(new Intent(this.context, SkinActivity.class));
            ((HelpActivity)this.context).finish();
        } else if (parentPos == 3 && childPos == 1) {
            this.context.startActivity(new Intent(this.context, CarActivity.class));
            ((HelpActivity)this.context).finish();
        } else if (parentPos == 3 && childPos == 2) {
            this.context.startActivity(new Intent(this.context, ExclusiveActivity.class));
            ((HelpActivity)this.context).finish();
        } else if (parentPos == 2 && childPos == 3) {
            this.context.startActivity(new Intent(this.context, ReportActivity.class));
            ((HelpActivity)this.context).finish();
        } else {
            // ListHelpActivity gets the selection through these static fields rather than Intent
            // extras, so they must be set before it starts.
            AppConfig.helpSection = parentPos;
            AppConfig.helpItem = childPos;
            this.context.startActivity(new Intent(this.context, ListHelpActivity.class));
            ((HelpActivity)this.context).finish();
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.child_view, null);
        }
        TextView child = convertView.findViewById(R.id.textChild);
        // The row label is the raw child string at this group and child position.
        child.setText(groupChildren.get(groupPosition).get(childPosition));
        LinearLayout layout = convertView.findViewById(R.id.button);
        // A new listener is attached on each bind so a recycled row sends its current group and
        // child, not the ones it showed before.
        layout.setOnClickListener((v) -> {
            openChildScreen(groupPosition, childPosition ,v);
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
