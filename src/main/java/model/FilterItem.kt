package model

/**
 * One highway chip of the sort dialog; "Все" stands for every highway.
 */
data class FilterItem(val title: String, var checked: Boolean)
