// Group MPR of the experts' MPRs: the geometric mean of each pair.
def group = new MPR(alternatives)
for (i in 0..<alternatives) {
	for (j in i + 1..<alternatives) {
		group.setValueSymmetrically(i, j, (float) Math.exp(preferences.sum { Math.log(it.getValue(i, j)) } / experts))
	}
}
group
