package com.talsano.surveys.utils

/**
 * Builder of panel redirect URL. Replaces {survey_id} and {response_uuid} with answer data.
 */
object PanelAnswerUrlBuilder {
    private const val SURVEY_ID_PLACEHOLDER = "{survey_id}"
    private const val RESPONSE_UUID_PLACEHOLDER = "{response_uuid}"

    /**
     * @param templateUrl template with placeholders
     * @param surveyId survey uuid
     * @param responseUuid answer (response) uuid
     * @return url with replaced placeholders
     */
    fun build(
        templateUrl: String,
        surveyId: String,
        responseUuid: String
    ): String {
        // Every occurrence of each placeholder is replaced; a template without placeholders is
        // returned unchanged.
        return templateUrl
            .replace(SURVEY_ID_PLACEHOLDER, surveyId)
            .replace(RESPONSE_UUID_PLACEHOLDER, responseUuid)
    }
}
