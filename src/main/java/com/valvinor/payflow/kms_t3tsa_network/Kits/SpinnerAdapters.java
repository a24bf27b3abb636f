/*
 * Holds only a constructor that takes a Rican and ignores both arguments.
 */
package com.valvinor.payflow.kms_t3tsa_network.Kits;

class SpinnerAdapters
{
    public SpinnerAdapters(Rican context, Object networksnull) {
    }
}
