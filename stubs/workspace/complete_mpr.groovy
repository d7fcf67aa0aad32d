// Completes the MPR: each missing pair (i, k) is the geometric mean of r_ij * r_jk over the known
// intermediate alternatives j, kept within [1/9, 9], until no pair can be estimated.
def n = preference.preferenceSize
def result = preference.clone()
def known = { i, j -> !result.getValue(i, j).isNaN() }
def estimated = true
while (estimated) {
	estimated = false
	for (i in 0..<n) {
		for (k in 0..<n) {
			def through = (0..<n).findAll { j -> j != i && j != k && known(i, j) && known(j, k) }
			if (i != k && !known(i, k) && through) {
				double mean = Math.exp(through.sum { j -> Math.log(result.getValue(i, j) * result.getValue(j, k)) } / through.size())
				result.setValueSymmetrically(i, k, (float) Math.min(9d, Math.max(1d / 9d, mean)))
				estimated = true
			}
		}
	}
}
result
