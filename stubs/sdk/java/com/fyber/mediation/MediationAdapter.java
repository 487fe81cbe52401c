// Stand-in for Fyber's mediation SDK class com.fyber.mediation.MediationAdapter (a mediated network's adapter);
// the project only names it as a type.
package com.fyber.mediation;

public abstract class MediationAdapter {
}
