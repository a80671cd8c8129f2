package dk.dr.nyheder.mvp.view;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * The old weather screen as its presenter sees it: the regions to choose from, names and ids in the same order.
 */
public interface WeatherView extends MvpView {

    /**
     * regionNames[i] names the region whose id is ids[i].
     */
    void updateRegionsSpinner(String[] regionNames, int[] ids);
}
