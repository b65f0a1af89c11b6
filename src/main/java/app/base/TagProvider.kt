package app.base

/**
 * Marks a class that logs under its own tag.
 */
interface TagProvider
