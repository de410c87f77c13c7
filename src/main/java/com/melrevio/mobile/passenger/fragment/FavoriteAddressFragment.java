/*
 * Shows the stored favourite addresses in a list and switches content_frame to a detail fragment.
 * The detail fragment is built from a row's description when the row is tapped, or from null for
 * the add action. The title comes from the item_number argument that MainActivity.showFragment
 * sets.
 */
package com.melrevio.mobile.passenger.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melrevio.mobile.passenger.R;
import com.melrevio.mobile.passengercore.facade.FacadeAddress;
import com.melrevio.mobile.passengercore.log.MelrevioLogger;
import com.melrevio.mobile.passengercore.model.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the favourite addresses. A tapped row opens it for editing; the add action opens an empty
 * form. Both replace this fragment in content_frame.
 */
public class FavoriteAddressFragment extends SherlockListFragment {

	/**
	 * Menu id of the add action, apart from the ids 0 to 4 of the main menu.
	 */
	private static final int MENU_ADD_ADDRESS = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the fragment's onCreateOptionsMenu is never called, and the add action
		// does not appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_favorite_address, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This needs arguments holding item_number, as showFragment provides. A fragment built
		// without arguments gets null here.
		int i = getArguments().getInt("item_number");
		getActivity().setTitle(getResources().getStringArray(R.array.menu_array)[i]);

		// The list starts empty so the adapter still has a list if the read throws.
		List<Address> addresses = new ArrayList<Address>();
		try {
			addresses = FacadeAddress.readAllAddresses();
		} catch (Exception e) {
			MelrevioLogger.e("Error al leer las direcciones favoritas", e);
		}
		// getView is overridden to fill the description and neighborhood views, so ArrayAdapter's
		// default toString rendering is not used.
		setListAdapter(new ArrayAdapter<Address>(getActivity(),
				R.layout.favorite_address_item, addresses) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = View.inflate(getContext(), R.layout.favorite_address_item, null);
				}
				Address item = getItem(position);
				((TextView) view.findViewById(R.id.favorite_address_item_description))
						.setText(item.getAdreess());
				((TextView) view.findViewById(R.id.favorite_address_item_neighborhood))
						.setText(item.getNeighborhood());
				return view;
			}
		});
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		Address address = (Address) getListAdapter().getItem(position);
		// The description is the only value passed, because FacadeAddress uses it as the lookup
		// key.
		showDetail(DetailFavoriteAddresFragment.newInstance(address.getAdreess()));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(0, MENU_ADD_ADDRESS, 0, R.string.favorite_add)
				.setIcon(android.R.drawable.ic_menu_add)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ADD_ADDRESS) {
			// null is the value passed when there is no existing address.
			showDetail(DetailFavoriteAddresFragment.newInstance(null));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The new fragment replaces this one without a back-stack entry.
	 */
	private void showDetail(Fragment fragment) {
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
	}
}
