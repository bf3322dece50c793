package it.brivinor.diariodietapunti;

/**
 * Text drawer of the Guide overlay; the Guide draws no text of its own.
 */
public class TextDrawerImpl {
}
