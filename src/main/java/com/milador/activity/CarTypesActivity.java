/*
 * Shows a searchable vertical list of vehicle types taken from a SignupBean passed in the
 * launching intent under "intent_data". onCreate sets up the toolbar, reads the bean, then fills
 * the RecyclerView with the bean's full vehicle list. The search field in the options menu narrows
 * the list on every keystroke by case-insensitive substring match on vehicle name. A non-blank
 * query attaches a fresh adapter over the filtered list, and a blank query hands the full list
 * back to whichever adapter is attached.
 */
package com.milador.activity;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milador.R;
import com.milador.adapter.CarTypeAdapter;
import com.milador.bean.SignupBean;
import com.milador.bean.VehicleListBean;

import java.util.ArrayList;

public class CarTypesActivity extends AppCompatActivity {

    private RecyclerView rvCarTypes;
    private CarTypeAdapter carTypeAdapter;
    private SignupBean signupBean;
    private SearchView searchView;
    private ArrayList<VehicleListBean.VehicleBean> cartypelist , cartypelistsearch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_car_types);
        setupToolbar();
        rvCarTypes = (RecyclerView) findViewById(R.id.rvCarTypes);
        // The bean is read only when the extra is present; setupRecycler reads its vehicle list,
        // so this must run before that call.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("intent_data"))
        {
            signupBean = (SignupBean) getIntent().getSerializableExtra("intent_data");
        }

        // Runs after signupBean is read because the adapter is built straight from its vehicle
        // list.
        setupRecycler();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final MenuItem menuItem = menu.findItem(R.id.action_search);
            searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
            // Links the search view to the searchable configuration registered for this activity's
            // component.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setQueryHint("Select Car Type");
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Filtering happens on each text change, so submit does nothing extra and
                    // leaves SearchView's default handling in place.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Whitespace-only input such as "  " trims to empty and takes the reset
                    // branch; "sed" would keep any name containing "Sed" or "sed".
                    if (newText.trim().length() > 0) {
                        cartypelistsearch = getFilterCountry(newText);
                        // A new adapter is built and attached for every non-blank change rather
                        // than updating the current one.
                        carTypeAdapter = new CarTypeAdapter(CarTypesActivity.this, cartypelistsearch);
                        rvCarTypes.setAdapter(carTypeAdapter);
                    } else {
                        // Restores the full list on whichever adapter is attached, then drops
                        // focus from the search field.
                        carTypeAdapter.setCountries(signupBean.getVehicleList());
                        searchView.clearFocus();
                    }
                    return false;
                }
            });
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in setupToolbar behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Walks the full vehicle list in order and keeps each entry whose lower-cased name contains
     * the lower-cased filter, so "VAN" matches "Minivan"; no match gives an empty list, not null.
     */
    private ArrayList<VehicleListBean.VehicleBean> getFilterCountry(String filterText){

        ArrayList<VehicleListBean.VehicleBean> filterCountryList = new ArrayList<>();

        for(int i=0;i<signupBean.getVehicleList().size();i++){

            if(signupBean.getVehicleList().get(i).getVehicleName().toLowerCase().contains(filterText.toLowerCase())){
                filterCountryList.add(signupBean.getVehicleList().get(i));
            }
        }
        return filterCountryList;
    }

    private void setupRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvCarTypes.setLayoutManager(linearLayoutManager);
        rvCarTypes.setItemAnimator(new DefaultItemAnimator());

        carTypeAdapter = new CarTypeAdapter(this, signupBean.getVehicleList());
        rvCarTypes.setAdapter(carTypeAdapter);
    }


    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the default title and shows the up arrow that onOptionsItemSelected handles.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


}
