/*
 * Serializable holder of daily point figures, set and read through plain accessors, with no logic
 * of its own.
 */
package it.brivinor.diariodietapunti.util;

import java.io.Serializable;

public class Risparmio implements Serializable {
	private static final long serialVersionUID = 1L;
	private double rangeMax;
	private double puntiOggi;
	private double rispIeri;
	private double disp;
	private Double attivitaFisica;

	public double getRangeMax() {
		return rangeMax;
	}

	public void setRangeMax(double rangeMax) {
		this.rangeMax = rangeMax;
	}

	public double getPuntiOggi() {
		return puntiOggi;
	}

	public void setPuntiOggi(double puntiOggi) {
		this.puntiOggi = puntiOggi;
	}

	public double getRispIeri() {
		return rispIeri;
	}

	public void setRispIeri(double rispIeri) {
		this.rispIeri = rispIeri;
	}

	public double getDisp() {
		return disp;
	}

	public void setDisp(double disp) {
		this.disp = disp;
	}

	/**
	 * Unboxes the stored Double, so attivitaFisica must have been set to a non-null value before
	 * this is called.
	 */
	public double getAttivitaFisica() {
		return attivitaFisica;
	}

	public void setAttivitaFisica(Double attivitaFisica) {
		this.attivitaFisica = attivitaFisica;
	}
}
