/*
 * Shows a form survey point as a vertical list of checkbox, disclaimer and text input views, one
 * per field and in field order. The point comes from the fragment arguments set by `newInstance`.
 * `bindData` restores earlier inputs from the view model, builds the views and reports initial
 * validity. `validateAnswer`, the initial check and `getAnswer` pair the field at index i with the
 * container child at index i. `onStop` writes the current answers back to the view model under the
 * point id, so they can be restored later.
 */
package com.talsano.surveys.presentation.form.micro

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.talsano.surveys.R
import com.talsano.surveys.entities.attributes.MicroTalsanoTextInputStyle
import com.talsano.surveys.entities.models.QuestionValidationState
import com.talsano.surveys.entities.survey.questions.form.SurveyFormField
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.entities.views.AnswerableView
import com.talsano.surveys.entities.views.InitialValidationView
import com.talsano.surveys.entities.views.ValidationView
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.form.FormFragment
import com.talsano.surveys.surveys.FormSurveyFieldType
import com.talsano.surveys.utils.ContactFormValidator
import com.talsano.surveys.utils.extensions.requireSurveyPointArgument
import com.talsano.surveys.widgets.MicroTalsanoCheckboxInput
import com.talsano.surveys.widgets.MicroTalsanoDisclaimerView
import com.talsano.surveys.widgets.MicroTalsanoTextInput
import java.io.Serializable

internal class MicroFormFragment : FormFragment<MicroColorScheme>() {

    /**
     * This only works when the fragment was created through `newInstance`, which puts the point
     * into the arguments.
     */
    private val surveyPoint: SurveyFormSurveyPoint by lazy {
        requireSurveyPointArgument(SURVEY_POINT)
    }

    private lateinit var formContainer: LinearLayout
    /**
     * This is set by `applyColorScheme` and read whenever a field view is created, so it must be
     * assigned before `bindData` runs or the lateinit access throws.
     */
    private lateinit var colorScheme: MicroColorScheme

    companion object Factory {
        private const val SURVEY_POINT = "SURVEY_POINT"
        private const val SAVED_INPUTS = "SAVED_INPUTS"

        @JvmStatic
        fun newInstance(formPoint: SurveyFormSurveyPoint): MicroFormFragment {
            val fragment = MicroFormFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(SURVEY_POINT, formPoint)
            }
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_micro_form, container, false)
    }

    override fun findViews(view: View) {
        formContainer = view.findViewById(R.id.fragment_micro_form_forms)
    }

    override fun bindData() {
        // There is no state on first display. A missing entry, or a value that is not a map, falls
        // back to an empty map, so every text field then starts empty.
        val state = surveyViewModel.restorePointState(surveyPoint.id)
        val savedAnswers = (if (state == null) {
            null
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            state.getSerializable(SAVED_INPUTS, Serializable::class.java)
        } else {
            @Suppress("DEPRECATION") state.getSerializable(SAVED_INPUTS)
        }) as? Map<Long, String> ?: emptyMap()

        generateForm(savedAnswers)
        notifyContentInitialValidationState()
    }

    private fun generateForm(savedAnswers: Map<Long, String?>) {
        val fields = surveyPoint.allFields ?: emptyList()

        fields.forEach { field ->
            generateFormField(field, savedAnswers)
        }
    }

    private fun generateFormField(formField: SurveyFormField, savedAnswers: Map<Long, String?>) {
        // Each field adds at most one child, appended in field order, which is what makes the
        // index pairing in the later methods line up.
        when (formField.fieldType) {
            FormSurveyFieldType.CONFIRMATION -> {
                createCheckboxInput(formField)?.let(formContainer::addView)
            }

            FormSurveyFieldType.SECURITY_INFO -> {
                createDisclaimerView(formField)?.let(formContainer::addView)
            }

            else -> {
                // Saved text is looked up by field id; a field with nothing saved starts as an
                // empty string.
                val initialAnswer = savedAnswers[formField.id].orEmpty()
                val textInput = createTextInput(formField, initialAnswer)
                val params = createTextInputParams()
                textInput?.let { formContainer.addView(it, params) }
            }
        }
    }

    private fun createCheckboxInput(formField: SurveyFormField): MicroTalsanoCheckboxInput? {
        // When the fragment is not attached to a context, no view is built for this field.
        val context = context ?: return null
        return MicroTalsanoCheckboxInput(context).apply {
            setInputLabel(formField.label)
            applyColorScheme(colorScheme)

            val fieldType = formField.fieldType
            // The validator receives the checkbox's checked state and returns whether that state
            // is acceptable for this field type.
            val callback: (Boolean) -> Boolean = ContactFormValidator.getValidatorForCheckboxFormField(fieldType)
            bindValidation(ContactFormValidator.getErrorMessageForFormField(context, fieldType), callback)
        }
    }

    private fun createDisclaimerView(formField: SurveyFormField): MicroTalsanoDisclaimerView? {
        val context = context ?: return null
        return MicroTalsanoDisclaimerView(context).apply {
            applyColorScheme(colorScheme)
            setDisclaimerLabel(formField.label)
        }
    }

    private fun createTextInput(
        formField: SurveyFormField,
        initialValue: String?
    ): MicroTalsanoTextInput? {
        val context = context ?: return null
        return MicroTalsanoTextInput(context).apply {
            setAutoSaveEnabled(false)
            setInputStyle(MicroTalsanoTextInputStyle.FORM)
            setInputType(getInputType(formField.fieldType))
            applyColorScheme(colorScheme)
            // Every text change re-runs the initial validity check, so the content listener sees
            // updated validity as the user types.
            bindTextInput(initialValue.orEmpty(), false) {
                notifyContentInitialValidationState()
            }
            // Required fields get an asterisk, so a label "Email" is shown as "Email*".
            setInputLabel(formField.label + if (formField.required) "*" else "")

            // Only required fields get validation bound; optional text inputs have no validator
            // attached here.
            if (formField.required) {
                val fieldType = formField.fieldType
                bindValidation(
                    ContactFormValidator.getErrorMessageForFormField(
                        context,
                        fieldType
                    ), ContactFormValidator.getValidatorForTextFormField(fieldType)
                )
                bindInitialValidation(ContactFormValidator.getInitialValidatorForTextFormField(formField.fieldType))
            }
        }
    }

    private fun createTextInputParams(): ViewGroup.LayoutParams {
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply {
                // The bottom margin comes from a dimension resource converted to pixels, which
                // spaces out consecutive text inputs.
                bottomMargin = resources.getDimensionPixelSize(R.dimen.talsano_micro_space_xs)
            }
    }

    override fun validateAnswer(): Boolean {
        // Every view is validated so each one can show its own error state
        return surveyPoint.allFields
            .mapIndexedNotNull { index, _ -> formContainer.getChildAt(index) }
            .filterIsInstance<ValidationView>()
            .map(ValidationView::validate)
            .all { it }
    }

    private fun notifyContentInitialValidationState() {
        // `all` on an empty list is true, so a form whose children include no
        // `InitialValidationView`, such as one holding only a disclaimer, counts as valid.
        val isValid = surveyPoint.allFields
            .mapIndexedNotNull { index, _ -> formContainer.getChildAt(index) }
            .filterIsInstance<InitialValidationView>()
            .all(InitialValidationView::isInitiallyValid)
        val contentState = QuestionValidationState(
            isValid,
            false
        )
        contentListener.notifyContentValidationStateUpdate(contentState)
    }

    override fun getAnswer(): List<SurveyAnswer> {
        // Only children that are `AnswerableView` yield an answer. Each answer copies the field's
        // type and id, with content taken from the view.
        return surveyPoint.allFields
            .mapIndexedNotNull { index, field ->
                val child = formContainer.getChildAt(index)
                if (child is AnswerableView) SurveyAnswer().apply {
                    this.answerType = field.fieldType
                    content = child.getAnswer()
                    answerId = field.id
                }
                else null
            }
    }

    override fun onStop() {
        super.onStop()
        // Saving on every stop keeps typed input when the user navigates away and returns.
        saveUiState()
    }

    private fun saveUiState() {
        val state = Bundle().apply {
            // Entries are keyed by field id, and null content is stored as an empty string. If two
            // answers share an id, the later one wins.
            val savedInputs = getAnswer().associate {
                it.answerId to (it.content ?: "")
            }
            // The map is copied into a `HashMap` because `putSerializable` needs a `Serializable`,
            // and the map returned by `associate` is not declared as one.
            putSerializable(SAVED_INPUTS, HashMap(savedInputs))
        }

        surveyViewModel.savePointState(surveyPoint.id, state)
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        // The scheme is only stored here; views pick it up when `generateForm` creates them.
        this.colorScheme = colorScheme
    }
}
