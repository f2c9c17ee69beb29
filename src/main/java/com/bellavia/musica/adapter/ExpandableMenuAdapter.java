/*
 * Feeds an ExpandableListView with MediaItem groups and each group's child MediaItems. The mode
 * flags choose the row layouts, and getGroupView binds its icons through bindGroupRow. Tapping a
 * group notifies listener and toggles its expansion when the group has children; tapping a child
 * only notifies listener. Both rows pass the tapped view, whose tag holds the item's id. The flags
 * are shared state: inflating a group row in artist mode turns on albumChildMode and
 * hideRightIcon, which changes the layout of child rows inflated afterwards and hides group action
 * icons. Because a recycled row keeps its layout, the modes must be set before rows are first
 * created.
 */
package com.bellavia.musica.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellavia.musica.R;
import com.bellavia.musica.listener.ExpandableClickListener;
import com.bellavia.musica.listener.MediaItem;
import com.bellavia.musica.utils.ImageLoadTask;

import java.util.ArrayList;

public class ExpandableMenuAdapter extends BaseExpandableListAdapter {

    /**
     * Each element is read as a MediaItem. Its getChildren list holds the child MediaItems, or
     * null for a group that has none.
     */
    ArrayList<MediaItem> groups;

    View headerView = null;

    /**
     * Assigned from the parent on each group click; it is the list whose groups get expanded and
     * collapsed.
     */
    ExpandableListView expandableListView = null;

    ExpandableClickListener listener;

    private boolean artistMode = false;
    private boolean albumMode = false;
    boolean filterMode = false;
    /**
     * albumChildMode and hideRightIcon have no setters. getGroupView switches them on when it
     * inflates a row in artist or album mode, and nothing in this adapter turns them off.
     */
    boolean albumChildMode = false;
    boolean hideRightIcon = false;


    public void setListener(ExpandableClickListener listener) {
        this.listener = listener;
    }


    public ExpandableMenuAdapter(ArrayList<?> groups) {
        // The cast is unchecked: an element that is not a MediaItem fails with ClassCastException
        // only when a row reads it.
        this.groups = (ArrayList<MediaItem>) groups;
    }

    // Retorna o id do grupo, não do filho
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getId();
    }

    // Dado a posição de um grupo e a posição do filho neste grupo, obtém o identificador (ou id) deste
    // filho.
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Casts each child to MediaItem. childPosition must lie within the group's child list.
        return ((MediaItem) groups.get(groupPosition).getChildren().get(childPosition)).getId();
    }

    // Cria a View que conterá os dados de um filho de um grupo ou reutiliza uma View previamente instanciada
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        View ll;
        final MediaItem child = (MediaItem) groups.get(groupPosition).getChildren().get(childPosition);

        // Only a newly inflated row gets the layout for the current mode; a recycled convertView
        // keeps whatever layout it was created with.
        if (convertView == null) {
            LayoutInflater mInflate = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (this.albumChildMode) {
                ll = (LinearLayout) mInflate.inflate(R.layout.custom_row_album, parent, false);
            } else if (this.filterMode) {
                ll = (LinearLayout) mInflate.inflate(R.layout.custom_row_filter_child, parent, false);
            } else {
                ll = (LinearLayout) mInflate.inflate(R.layout.custom_row, parent, false);
            }
        } else {
            ll = convertView;
        }

        TextView textChild = (TextView) ll.findViewById(R.id.txtTitle);
        // The tag holds the child's id, so the click listener can tell from the view which child
        // was tapped.
        ll.setTag(child.getId());
        textChild.setText(child.getTitle());

        TextView textSubtitle = (TextView) ll.findViewById(R.id.txtDescription);
        if (child.getDetail() != null) {
            textSubtitle.setText(child.getDetail());
            // A recycled row may have hidden the detail line and centred the title.
            textSubtitle.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) textChild.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        } else {
            if (textSubtitle != null) {
                textSubtitle.setVisibility(View.GONE);
            }
            // The title must sit in a RelativeLayout. The rule centres the title when there is no
            // detail line.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textChild.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            textChild.setLayoutParams(layoutParams);
        }

        ImageView rightImage = (ImageView) ll.findViewById(R.id.iconRight);
        // Hidden on every child row but still taking up space, since an INVISIBLE view remains
        // part of the layout.
        rightImage.setVisibility(View.INVISIBLE);

        ImageView leftImage = (ImageView) ll.findViewById(R.id.iconLeft);

        // Margens do ícone conforme a densidade da tela
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins are raw pixels. Densities outside these four, such as DENSITY_XXHIGH, leave
        // the icon with zero margins. For example, a DENSITY_MEDIUM screen gets 40 px on the left
        // and 10 px on the right.
        switch(parent.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_XHIGH:
                params.setMargins(80, 0, 20, 0);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                params.setMargins(80, 0, 20, 0);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                params.setMargins(40, 0, 10, 0);
                break;
            case DisplayMetrics.DENSITY_LOW:
                params.setMargins(20, 0, 10, 0);
                break;
            default:
                break;
        }
        params.gravity = Gravity.CENTER_VERTICAL;
        // getIconRes is a drawable resource id. When it is null, the icon is hidden and the row
        // gets 50 px of left padding instead.
        if (child.getIconRes() != null) {
            leftImage.setVisibility(View.VISIBLE);
            leftImage.setLayoutParams(params);
            leftImage.setImageDrawable(ll.getResources().getDrawable(child.getIconRes()));
        } else {
            if (leftImage != null) {
                leftImage.setVisibility(View.GONE);
            }
            ll.setPadding(50,0,0,0);
        }
        ImageView thumbnail = (ImageView) ll.findViewById(R.id.icon);
        if (child.getThumbnailUrl() != null) {
            thumbnail.setVisibility(View.VISIBLE);
            // A new ImageLoadTask is started with the URL each time the row is bound, recycled
            // rows included.
            new ImageLoadTask(thumbnail).execute(child.getThumbnailUrl());
        } else {
            if (thumbnail != null) {
                thumbnail.setVisibility(View.GONE);
            }
        }

        // A new listener is set on every bind. It passes the row view, and through its tag the
        // child id, to listener when one is set.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChildClick(v);
                }
            }
        });
        return ll;
    }

    // Dado um grupo, obtém a quantidade de filhos neste grupo
    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as zero. That also stops the group click from expanding the
        // group and leaves bindGroupRow's right icon empty.
        return (groups.get(groupPosition).getChildren() != null) ? groups.get(groupPosition).getChildren().size() : 0;
    }

    // Dada a posição de um determinado grupo, obtem o objeto que encapsula as informações deste grupo
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    // Obtém o número de grupos (ou os grupos) nesta ExpandableListView
    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group reports id 0, so ids cannot tell groups apart.
        return 0;
    }

    // Cria a View que conterá os dados de um grupo ou reutiliza uma View previamente instanciada
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        View ll;

        if (convertView == null) {
            final LayoutInflater mInflate = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // In artist mode, inflating a group row also turns on hideRightIcon and
            // albumChildMode. Child rows inflated afterwards then use custom_row_album, and groups
            // show no action icon.
            if (this.artistMode) {
                ll = (LinearLayout) mInflate.inflate(R.layout.custom_row_artist, parent, false);
                this.hideRightIcon = true;
                this.albumChildMode = true;
            } else if (this.albumMode) {
                ll = (LinearLayout) mInflate.inflate(R.layout.custom_row_album, parent, false);
                // Album mode hides the group action icon but leaves the child layout unchanged.
                this.hideRightIcon = true;
            } else if (this.filterMode){
                ll = (LinearLayout) mInflate.inflate(R.layout.custom_row_filter, parent, false);
            } else {
                ll = (LinearLayout) mInflate.inflate(R.layout.custom_row, parent, false);
            }
        } else {
            ll = convertView;
        }

        final MediaItem mediaItem = (MediaItem) getGroup(groupPosition);
        ll.setTag(mediaItem.getId());

        TextView textTitle = (TextView) ll.findViewById(R.id.txtTitle);
        TextView textSubTitle = (TextView) ll.findViewById(R.id.txtDescription);
        textTitle.setText(mediaItem.getTitle());

        if (mediaItem.getSubtitle() != null) {
            textSubTitle.setText(mediaItem.getSubtitle());
        }
        // Captured for the click listener, so the listener sees the child count as it was when
        // this row was bound.
        final int childCount = getChildrenCount(groupPosition);
        // Se não há nenhum filho neste grupo, o mesmo não pode ser expandido
        // isto é, não há a possibilidade de escolha

        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Expansion is toggled only after listener is told, and only when a listener
                    // is set and the group has children. With no listener, a tap never expands the
                    // group.
                    listener.onGroupClick(v);
                    if (childCount > 0) {
                        // parent is the view that getGroupView received; it is cast to
                        // ExpandableListView and kept in expandableListView.
                        expandableListView = (ExpandableListView) parent;
                        if (expandableListView.isGroupExpanded(groupPosition)) {
                            expandableListView.collapseGroup(groupPosition);
                        } else {
                            expandableListView.expandGroup(groupPosition);
                        }
                    }
                }
            }
        });

        bindGroupRow(groupPosition, isExpanded, ll, (ExpandableListView) parent, mediaItem);

        return ll;
    }

    /**
     * A missing thumbnail, left icon or action icon is hidden, and shown again when a recycled row
     * binds an item that has it.
     */
    private void bindGroupRow(int groupPosition, boolean isExpanded, View convertView, ExpandableListView listView, MediaItem mediaItem) {
        ImageView imageLeft = (ImageView) convertView.findViewById(R.id.iconLeft);
        ImageView imageRight = (ImageView) convertView.findViewById(R.id.iconRight);
        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.icon);

        if (mediaItem.getThumbnailUrl() != null) {
            thumbnail.setVisibility(View.VISIBLE);
            new ImageLoadTask(thumbnail).execute(mediaItem.getThumbnailUrl());
        } else {
            thumbnail.setVisibility(View.GONE);
        }

        if (mediaItem.getIconRes() != null) {
            imageLeft.setVisibility(View.VISIBLE);
            imageLeft.setTag(mediaItem.getId());
            imageLeft.setImageDrawable(convertView.getResources().getDrawable(mediaItem.getIconRes()));
        } else {
            imageLeft.setVisibility(View.GONE);
        }

        // Only the presence of an action icon is checked. The image shown is an up or down arrow
        // chosen by expansion state, not the action icon itself.
        if (mediaItem.getActionIcon() != null && !this.hideRightIcon) {
            imageRight.setVisibility(View.VISIBLE);
            // This tag carries the group position, not the item id as on the other views.
            imageRight.setTag(groupPosition);

            // A group with no children keeps the right icon visible but with no image.
            if (getChildrenCount(groupPosition) > 0) {
                if (isExpanded) {
                    imageRight.setImageDrawable(convertView.getResources().getDrawable(R.drawable.icon_up));
                } else {
                    imageRight.setImageDrawable(convertView.getResources().getDrawable(R.drawable.icon_down));
                }
            } else {
                imageRight.setImageDrawable(null);
            }
        } else {
            imageRight.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    // Identifica se um filho é seleciável, ou seja, se é permitido à pessoa selecionar um filho
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected through the list. Taps reach listener through each row's own
        // OnClickListener, set in getChildView.
        return false;
    }

    /**
     * @param artistMode the artistMode to set
     */
    public void setArtistMode(boolean artistMode) {
        // Affects only group rows inflated after the call; getGroupView also turns on
        // albumChildMode and hideRightIcon while it is set.
        this.artistMode = artistMode;
    }
    public void setAlbumMode(boolean albumMode) {
        this.albumMode = albumMode;
    }


    /**
     * Picks custom_row_filter for groups and custom_row_filter_child for children, unless artist,
     * album or album-child mode is checked first and matches.
     */
    public void setFilterMode(boolean filterMode) {
        this.filterMode = filterMode;
    }
}
