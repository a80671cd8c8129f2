/*
 * Base fragment for showing one piece of survey content inside a SurveyActivity. On view creation
 * it takes the error displayer and the display engine's color scheme from the host activity. It
 * then calls the subclass hooks in a fixed order: find views, apply the scheme, bind data.
 * Subclasses report answers through getAnswer and validateAnswer, and they reach the host through
 * the injected listeners.
 */
package com.talsano.surveys.presentation.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talsano.surveys.SurveyActivity;
import com.talsano.surveys.entities.survey.theme.ColorScheme;
import com.talsano.surveys.infrastructure.network.SurveyAnswer;
import com.talsano.surveys.presentation.base.listeners.ContentListener;

import java.util.List;

/**
 * View and show survey content
 */
public abstract class ContentFragment<T extends ColorScheme> extends Fragment {
    protected ContentListener contentListener;
    protected SubmitListener submitListener;
    protected ErrorDisplayer errorDisplayer;

    public ContentFragment() {
        super();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a SurveyActivity or this cast throws. The error displayer is only held
        // between view creation and onDestroyView.
        this.errorDisplayer = ((SurveyActivity) requireActivity()).getErrorDisplayer();
        ColorScheme colorScheme = ((SurveyActivity) requireActivity()).getDisplayEngine().getColorScheme();
        findViews(view);
        // The cast is unchecked because of erasure, so the display engine's scheme must be the
        // subtype T that the subclass declares. Views are found first so the scheme has widgets to
        // style.
        applyColorScheme((T) colorScheme);
        bindData();
    }

    protected SurveyViewModel getSurveyViewModel() {
        return ((SurveyActivity) requireActivity()).getSurveyViewModel();
    }

    @Override
    public void onDestroyView() {
        // This is cleared before the superclass tears down the view, so nothing keeps the
        // activity's displayer after the view is gone.
        this.errorDisplayer = null;
        super.onDestroyView();
    }

    protected abstract void findViews(View view);

    protected abstract void applyColorScheme(T colorScheme);

    /**
     * This runs last in onViewCreated, after views exist and colors are set.
     */
    protected abstract void bindData();

    public void setContentListener(ContentListener contentListener) {
        this.contentListener = contentListener;
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * The result is a list of answers, so a single content piece can yield several entries.
     */
    public abstract List<SurveyAnswer> getAnswer();

    public abstract boolean validateAnswer();
}
