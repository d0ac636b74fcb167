/*
 * Adapts a list of ServiceItem entries into RecyclerView rows, each showing a title, a distance,
 * an optional highway, an address and two buttons. The list lives in an ObservableProperty
 * delegate whose afterChange calls notifyDataSetChanged, so every assignment through setProdList
 * redraws all rows. A tap on a whole row goes through notifyItemClick to an
 * AdapterView.OnItemClickListener. Button taps take a longer path: ItemHolder calls the static
 * handleSelect or handleDetails, then dispatchSelect or dispatchDetails, and finally the
 * ServiceListener. Either listener may be left unset, and events are then dropped.
 */
package servicelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.ServiceItem;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import java.util.List;

import kotlin.reflect.KProperty;

import ru.zendanix.android.R;

import kotlin.collections.CollectionsKt;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;

public final class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ItemHolder> {
	/**
	 * Receives whole-row taps; while null, row taps do nothing.
	 */
	private AdapterView.OnItemClickListener itemClickListener;

	@Override
	public void onBindViewHolder(ItemHolder itemHolder, int position) {
		// NO_POSITION is -1, and passing it to List.get would throw.
		if (position != RecyclerView.NO_POSITION) {
			ServiceItem item = getProdListInternal().get(position);
			itemHolder.bind(item);
		}
	}

    /**
     * Target for button taps; dispatchSelect and dispatchDetails skip the call while this is null.
     */
    private ServiceListener serviceListener;

    private void dispatchDetails(final ServiceItem item) {
        if (serviceListener != null) {
            serviceListener.onDetailsRequested(item);
        }
    }

    /**
     * Descriptor passed to the delegate's getValue and setValue; index 0 describes the prodList
     * property.
     */
    static final KProperty[] delegatedProperties =
            {Reflection.mutableProperty1(new MutablePropertyReference1Impl(ServiceListAdapter.class, "prodList", "getProdList()Ljava/util/List;", 0))};

    /**
     * Assigning through the delegate triggers afterChange, which refreshes the whole list.
     */
    private void setProdList(List<ServiceItem> list) {
        prodListDelegate.setValue(this, delegatedProperties[0], list);
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	private final ServiceListAdapter adapter;

	private static final void onSelectButtonClick(ItemHolder itemHolder, final ServiceItem item, View view) {
		itemHolder.select(item);
	}

	private static final void onDetailsButtonClick(ItemHolder itemHolder, final ServiceItem item, View view) {
		itemHolder.showItemDetails(item);
	}

	private final void select(final ServiceItem item) {
		ServiceListAdapter.handleSelect(adapter, item);
	}

	private final void showItemDetails(ServiceItem item) {
		ServiceListAdapter.handleDetails(adapter, item);
	}

	@Override
	public void onClick(View view) {
		// Passes the holder so the adapter reads its position and id at tap time, not at bind
		// time.
		adapter.notifyItemClick(this);
	}

		public ItemHolder(View itemView, ServiceListAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
			// The row listener is set once per holder, while the button listeners are replaced on
			// every bind.
			itemView.setOnClickListener(this);
		}

		/**
		 * Views are looked up on each call, and new button listeners capture this item, so a
		 * recycled holder acts on the item it shows now.
		 */
		public final void bind(final ServiceItem item) {
			TextView titleText = this.itemView.findViewById(R.id.titleText);
			TextView kmText = this.itemView.findViewById(R.id.km);
			TextView highwayText = this.itemView.findViewById(R.id.highway);
			TextView addressText = this.itemView.findViewById(R.id.address);
			Button goNavButton = this.itemView.findViewById(R.id.gonav);
			Button showMapButton = this.itemView.findViewById(R.id.showmap);
			titleText.setText(item.getTitle());
			// The km value is followed by a fixed text suffix.
			kmText.setText(item.getKm() + " км от Москвы");
			CharSequence highway = item.getHighway();
			boolean isEmpty = false;
			// A null or empty highway sets the view to GONE, so it takes no layout space. Its text
			// is still set just below.
			if (highway == null || highway.length() == 0) {
				isEmpty = true;
			}
			if (isEmpty) {
				highwayText.setVisibility(View.GONE);
			} else {
				highwayText.setVisibility(View.VISIBLE);
			}
			highwayText.setText(item.getHighway());
			addressText.setText(item.getAddress());
			goNavButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					ServiceListAdapter.ItemHolder.onSelectButtonClick(ServiceListAdapter.ItemHolder.this, item, view);
				}
			});
			showMapButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					ServiceListAdapter.ItemHolder.onDetailsButtonClick(ServiceListAdapter.ItemHolder.this, item, view);
				}
			});
		}
	}

    public static final void handleSelect(final ServiceListAdapter serviceListAdapter, final ServiceItem serviceItem) {
        serviceListAdapter.dispatchSelect(serviceItem);
    }

    public static final void handleDetails(final ServiceListAdapter serviceListAdapter, final ServiceItem serviceItem) {
        serviceListAdapter.dispatchDetails(serviceItem);
    }

     private List<ServiceItem> getProdListInternal() {
        // Casts the delegate's Object value; it starts as an empty list, so the count is 0 until a
        // list is assigned.
        return (List) prodListDelegate.getValue(this, delegatedProperties[0]);
    }

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup container, int viewType) {
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_service, container, false);
		return new ItemHolder(view, this);
	}

	public final void notifyItemClick(final ItemHolder itemHolder) {
		AdapterView.OnItemClickListener onItemClickListener = itemClickListener;
		if (onItemClickListener != null) {
			// RecyclerView is not an AdapterView, so parent is null. The position may be
			// NO_POSITION during a pending layout, and the id is NO_ID unless stable ids are used.
			onItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
		}
	}

	public final void setItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		itemClickListener = onItemClickListener;
	}

    public final void setServiceListener(ServiceListener serviceListener) {
        this.serviceListener = serviceListener;
    }

    public final void replaceProdList(List<ServiceItem> list) {
        setProdList(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getProdListInternal().size();
    }

    public final ServiceItem getItemAt(final int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
        return getProdListInternal().get(index);
    }

    public final List<ServiceItem> getProdList() {
        return getProdListInternal();
    }

    private void dispatchSelect(final ServiceItem serviceItem) {
        if (serviceListener != null) {
            serviceListener.onItemSelected(serviceItem);
        }
    }

    // Observable list holder: every reassignment refreshes the whole list
    private final ReadWriteProperty prodListDelegate = new ObservableProperty(CollectionsKt.emptyList()) {
        @Override
        protected void afterChange(KProperty property, Object oldValue, Object newValue) {
            ServiceListAdapter.this.notifyDataSetChanged();
        }
    };
}
