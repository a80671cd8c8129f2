package dk.dr.nyheder.mvp.presenter;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import dk.dr.drnyheder.R;
import dk.dr.nyheder.mvp.view.WeatherView;

/**
 * Gives the old weather screen its regions: the weather_section_* resources that the new screen reads too.
 */
public class WeatherPresenter extends MvpBasePresenter<WeatherView> {

    private final Context context;

    public WeatherPresenter(Context context) {
        this.context = context;
    }

    public void loadRegions() {
        if (isViewAttached()) {
            // The two arrays are passed without checks, so the resources must list the regions in
            // the same number and order.
            getView().updateRegionsSpinner(context.getResources().getStringArray(R.array.weather_section_names),
                    context.getResources().getIntArray(R.array.weather_section_ids));
        }
    }
}
