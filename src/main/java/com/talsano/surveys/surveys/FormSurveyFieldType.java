/*
 * Field identifiers for form surveys, from contact and address details to company data. They are
 * grouped under StringDef so lint flags any other string passed where this annotation is used.
 * With SOURCE retention there is no runtime check, and at runtime the values are plain strings.
 * All values are lower-case and snake_case.
 */
package com.talsano.surveys.surveys;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({FormSurveyFieldType.COUNTRY, FormSurveyFieldType.FIRST_NAME, FormSurveyFieldType.LAST_NAME,
        FormSurveyFieldType.ADDRESS_ONE, FormSurveyFieldType.ADDRESS_TWO, FormSurveyFieldType.CITY,
        FormSurveyFieldType.STATE, FormSurveyFieldType.ZIP, FormSurveyFieldType.PHONE,
        FormSurveyFieldType.EMAIL, FormSurveyFieldType.WEBSITE, FormSurveyFieldType.FAX,
        FormSurveyFieldType.ORGANIZATION, FormSurveyFieldType.DEPARTMENT, FormSurveyFieldType.JOB_TITLE,
        FormSurveyFieldType.INDUSTRY, FormSurveyFieldType.SECURITY_INFO, FormSurveyFieldType.CONFIRMATION,
        FormSurveyFieldType.EMPLOYEES, FormSurveyFieldType.ANNUAL_REVENUE})
public @interface FormSurveyFieldType {
    String COUNTRY = "country";
    String FIRST_NAME = "first_name";
    String LAST_NAME = "last_name";
    // The two address lines are separate identifiers, so each form field maps to exactly one
    // constant.
    String ADDRESS_ONE = "address_one";
    String ADDRESS_TWO = "address_two";
    String CITY = "city";
    String STATE = "state";
    String ZIP = "zip";
    String PHONE = "phone";
    String EMAIL = "email";
    String WEBSITE = "website";
    String FAX = "fax";
    String ORGANIZATION = "organization";
    String DEPARTMENT = "department";
    String JOB_TITLE = "job_title";
    String INDUSTRY = "industry";
    String SECURITY_INFO = "security_info";
    String CONFIRMATION = "confirmation";
    String EMPLOYEES = "employees";
    String ANNUAL_REVENUE = "annual_revenue";
}
