/*
 * Base fragment for the submit area that sits beside survey content. It styles itself with the
 * host's color scheme and then binds data, passing along the saved state. Between onStart and
 * onStop it observes the validation-state observable it was given. Each update reaches
 * onContentInitialValidationStateUpdate, which subclasses may override.
 */
package com.talsano.surveys.presentation.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talsano.surveys.SurveyActivity;
import com.talsano.surveys.entities.models.QuestionValidationState;
import com.talsano.surveys.entities.survey.theme.ColorScheme;
import com.talsano.surveys.helpers.Observable;

public abstract class SubmitFragment<T extends ColorScheme> extends
        Fragment implements Observable.Observer<QuestionValidationState> {
    protected SubmitListener submitListener;
    /**
     * This must be set through its setter before onStart, because onStart and onStop use it
     * without a null check.
     */
    protected Observable<QuestionValidationState> contentInitialValidationStateObservable;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        ColorScheme colorScheme = ((SurveyActivity) requireActivity()).getDisplayEngine().getColorScheme();
        // The cast is unchecked because of erasure, so the host's scheme must match the T declared
        // by the subclass.
        applyColorScheme((T) colorScheme);
        bindData(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Observing only while the fragment is started keeps updates from reaching a stopped
        // fragment. onStop removes the same observer.
        contentInitialValidationStateObservable.addObserver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        contentInitialValidationStateObservable.removeObserver(this);
    }

    /**
     * This is an empty default. Subclasses without views to look up need not override it.
     */
    protected void findViews(View view) {
    }

    protected abstract void applyColorScheme(T colorScheme);

    protected void bindData(Bundle savedInstanceState) {
    }

    /**
     * This is a no-op by default. It receives every validation state delivered while the fragment
     * is started.
     */
    protected void onContentInitialValidationStateUpdate(QuestionValidationState state) {
    }

    public void setContentInitialValidationStateObservable(Observable<QuestionValidationState> contentInitialValidationStateObservable) {
        this.contentInitialValidationStateObservable = contentInitialValidationStateObservable;
    }

    @Override
    public void update(QuestionValidationState value) {
        onContentInitialValidationStateUpdate(value);
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }
}
