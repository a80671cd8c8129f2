package com.talsano.surveys.entities.attributes

/**
 * FORM shows the field's label above a one-line input; without a style the input is a free-text box.
 */
enum class MicroTalsanoTextInputStyle { FORM }
